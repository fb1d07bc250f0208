/*
 * Describes one damaged part: a list of images, a list of directions, an integer position and a
 * part name.
 */
package com.bravodex.huizusellv1.http.bean;

import java.util.List;

/**
 * 闪修无忧--受损部位（APP)
 */
public class AppHarmPartEntity {
	
	/**
	 * The setters store the given list itself, not a copy, so later changes to that list show
	 * through here; both lists are null until set.
	 */
	private List<ImageBean> ImagesList;
	private List<Direction> HarmDirection;
	private int HarmPosition;
	private String HarmPart;

	public List<ImageBean> getImagesList() {
		return ImagesList;
	}
	public void setImagesList(List<ImageBean> imagesList) {
		this.ImagesList = imagesList;
	}
	public List<Direction> getHarmDirection() {
		return HarmDirection;
	}
	public void setHarmDirection(List<Direction> harmDirection) {
		this.HarmDirection = harmDirection;
	}
	public int getHarmPosition() {
		return HarmPosition;
	}
	public void setHarmPosition(int harmPosition) {
		this.HarmPosition = harmPosition;
	}
	public String getHarmPart() {
		return HarmPart;
	}
	public void setHarmPart(String harmPart) {
		HarmPart = harmPart;
	}
	
	
}
