/*
 * Stores two pixel counts, x_px and y_px, both zero by default. Values 1080 and 1920 print as
 * dim{x_px=1080, y_px=1920}.
 */
package com.qq.match.bean;

public class Dim {
	private int x_px;
	private int y_px;
	public void setX_px(int x_px){
		this.x_px = x_px;
	}
	public int getX_px(){
		return this.x_px;
	}
	public void setY_px(int y_px){
		this.y_px = y_px;
	}
	public int getY_px(){
		return this.y_px;
	}

	@Override
	public String toString() {
		return "dim{" +
				"x_px=" + x_px +
				", y_px=" + y_px +
				'}';
	}
}
