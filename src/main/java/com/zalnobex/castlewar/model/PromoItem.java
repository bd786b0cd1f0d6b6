/*
 * Holds a promo entry's name, image name and a weight clamped to 1..10, so 0 becomes 1 and 15
 * becomes 10.
 */
package com.zalnobex.castlewar.model;

public class PromoItem {
	public String name;
	public String imageName;
	public boolean use = true;
	public int weight = 0;
	
	public PromoItem(String name, String imageName, int weight)
	{
		this.name = name;
		this.imageName = imageName;
		this.weight = weight;
		if (this.weight <= 0)
			this.weight = 1;
		if (this.weight > 10)
			this.weight = 10;
	}
	
	public PromoItem(String name, String imageName)
	{
		// The two-argument form uses the lowest weight, 1.
		this(name,imageName,1);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof PromoItem)
		{
			return (this.name == ((PromoItem)obj).name);
		}
		return false;
	}
	
}
