/*
 * Describes one shop entry: its display text, image and price, plus the ammo type and SupplyLevel
 * that Supplies.buy, sell, LevelInc and LevelDec act on, and the rank name that buy checks.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SupplyItem  {
	public String Name;
	public TextureAtlas.AtlasRegion Image;
	public String Title;
	public String Description;
	public int Price;
	boolean HasItem;
	public Cannon.AmmoEnum ammo;
	public Supplies.SupplyLevel supplyLevel;
	public String rankNeeded;
	
	public SupplyItem(String name, Supplies.SupplyLevel level, Cannon.AmmoEnum ammo, TextureAtlas.AtlasRegion image, String title, String desc, int price, boolean hasItem)
	{
		// Without rankNeeded, the item needs only Private, the 0 XP rank in the default Ranks
		// list.
		this(name, level, ammo, image, title, desc, price, hasItem, "Private");
	}
	
	public SupplyItem(String name, Supplies.SupplyLevel level, Cannon.AmmoEnum ammo, TextureAtlas.AtlasRegion image, String title, String desc, int price, boolean hasItem, String rankNeeded)
	{
		Name = name;
		Image = image;
		Title = title;
		Description = desc;
		Price = price;
		HasItem = hasItem;
		this.ammo = ammo;
		this.supplyLevel = level;
		this.rankNeeded = rankNeeded;

	}
}
