/* Stand-in for the MSA OAID SDK native library (libmsaoaidsec.so): loadable, does nothing. */ void msaoaidsec_stub(void) {}
