package com.androidopentutorials.imageslideshow.bean;

/**
 * One slide of the slideshow.
 */
public class Product {
	private String name;

	public Product(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
