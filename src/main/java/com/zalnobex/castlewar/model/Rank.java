/*
 * Pairs a rank name with the minimum XP needed to reach it.
 */
package com.zalnobex.castlewar.model;

public class Rank {
public String Name;
public int XPLevel;
public Rank (String name, int xpLevel)
{
 Name = name;
 XPLevel = xpLevel;
}
}
