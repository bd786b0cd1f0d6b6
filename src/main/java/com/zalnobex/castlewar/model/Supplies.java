/*
 * Keeps the player's shop state in static fields and persists it with libGDX Preferences. load
 * reads coins, level, score, games played, xp, health, supply levels and ammo flags into GameWorld
 * and these fields, and save writes them back and flushes. sell, LevelInc, LevelDec and a
 * successful ammo buy each call save, so the change is stored at once.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Hashtable;

public class Supplies {
	public static int MaxSupplyLevel = 5;		
	public static SupplyLevel SpeedLevel = new SupplyLevel("Speed",1), ArmourLevel = new SupplyLevel("Armour",1);

	public static Hashtable<Cannon.AmmoEnum, Boolean> AvailableAmmo = new Hashtable<Cannon.AmmoEnum, Boolean>();
	public static class SupplyLevel {
		public SupplyLevel(String name, int level)
		{
			this.Name = name;
			this.level = level;
		}
		public String Name;
		public int level;
	}
	
	public static enum Level {
		Speed, Armour
	}
	
				
	/**
	 * This runs during class initialization, so Gdx.app must already be set up when Supplies is
	 * first used.
	 */
	public static Preferences prefs = Gdx.app.getPreferences(GameWorld.PrefName);
	
	public static void load(GameWorld game)
	{
		GameWorld.Coins = prefs.getInteger("Coins", 10);
		GameWorld.Level = prefs.getInteger("Level", 1);
		GameWorld.score = prefs.getInteger("Score", 0);
		GameWorld.gamesPlayed = prefs.getInteger("GamesPlayed", 0);
		GameWorld.xp = prefs.getInteger("xp", 0);
		game.seenRatePopup = prefs.getBoolean("SeenRatePopup", false);
		game.playerCannon.setHealth(prefs.getFloat("Health", 100f));
		SpeedLevel.level = prefs.getInteger("SpeedLevel",1);
		ArmourLevel.level = prefs.getInteger("ArmourLevel",1);
	    AvailableAmmo.clear();
		// The plain cannonball is always available and is not stored; the other ammo types default
		// to false.
		AvailableAmmo.put(Cannon.AmmoEnum.CannonBall, true);
		AvailableAmmo.put(Cannon.AmmoEnum.Shot, prefs.getBoolean("AmmoShot", false));
		AvailableAmmo.put(Cannon.AmmoEnum.ExplodingCannonBall, prefs.getBoolean("AmmoExplodingCannonBall", false));
		AvailableAmmo.put(Cannon.AmmoEnum.ExplodingShot,  prefs.getBoolean("AmmoExplodingShot", false));
		AvailableAmmo.put(Cannon.AmmoEnum.FireCannonBall, prefs.getBoolean("AmmoFireCannonBall", false));
		AvailableAmmo.put(Cannon.AmmoEnum.BouncingBall, prefs.getBoolean("AmmoBouncingBall", false));
		AvailableAmmo.put(Cannon.AmmoEnum.BigBall, prefs.getBoolean("AmmoBigBall", false));
	}
	
	public static void save(GameWorld game)
	{
		prefs.putInteger("Coins", GameWorld.Coins);
		prefs.putInteger("Level", GameWorld.Level);
		prefs.putInteger("Score", GameWorld.score);
		prefs.putInteger("GamesPlayed", GameWorld.gamesPlayed);
		prefs.putInteger("xp", GameWorld.xp);
		prefs.putFloat("Health", game.getPlayerCannon().getHealth());
		prefs.putBoolean("SeenRatePopup", game.seenRatePopup);
		prefs.putInteger("SpeedLevel",SpeedLevel.level);
		prefs.putInteger("ArmourLevel",ArmourLevel.level);
		// Each ammo key must already be in AvailableAmmo, as load puts them, because the Boolean
		// is unboxed here.
		prefs.putBoolean("AmmoShot", AvailableAmmo.get(Cannon.AmmoEnum.Shot));
		prefs.putBoolean("AmmoExplodingCannonBall", AvailableAmmo.get(Cannon.AmmoEnum.ExplodingCannonBall));
		prefs.putBoolean("AmmoExplodingShot", AvailableAmmo.get(Cannon.AmmoEnum.ExplodingShot));
		prefs.putBoolean("AmmoFireCannonBall", AvailableAmmo.get(Cannon.AmmoEnum.FireCannonBall));
		prefs.putBoolean("AmmoBouncingBall", AvailableAmmo.get(Cannon.AmmoEnum.BouncingBall));
		prefs.putBoolean("AmmoBigBall", AvailableAmmo.get(Cannon.AmmoEnum.BigBall));
		prefs.flush();
	}
	
	public static boolean buy(GameWorld game, SupplyItem item, int coins)
	{
		// Requires enough coins and a needed rank at or below the current one; an unknown rank
		// name fails. Coins are not deducted here, and an item without ammo just returns true.
		if ((coins >= item.Price) && (GameWorld.ranks.isRankLower(item.rankNeeded)))
		{
			if (item.ammo != null)
			{
				AvailableAmmo.remove(item.ammo);
				AvailableAmmo.put(item.ammo, true);
				save(game);
			}
			return true;
		}
		return false;
	}
	
	public static boolean sell(GameWorld game, SupplyItem item)
	{
		AvailableAmmo.remove(item.ammo);
		AvailableAmmo.put(item.ammo, false);
		save(game);
		return true;
	}
		
	public static void LevelInc(GameWorld game, SupplyItem item)
	{
		// Example: level 5 with MaxSupplyLevel 5 rises to 6 and is clamped back to 5.
		item.supplyLevel.level++;
		if (item.supplyLevel.level > MaxSupplyLevel)
			item.supplyLevel.level = MaxSupplyLevel;
		save(game);
	}
	
	public static void LevelDec(GameWorld game, SupplyItem item)
	{
		item.supplyLevel.level -= 1;
		// The level never goes below 1: level 1 drops to 0 and is reset to 1.
		if (item.supplyLevel.level <= 0)
			item.supplyLevel.level = 1;
		save(game);
	}	

}
