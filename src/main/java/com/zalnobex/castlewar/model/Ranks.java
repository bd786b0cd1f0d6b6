package com.zalnobex.castlewar.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Ranks extends ArrayList<Rank> {

	private static final long serialVersionUID = 7292807952635156575L;
	// last rank found by getRank(int), used to detect rank changes
	private Rank oldRank = null;
	ArrayList<RankEvents> rankListeners = new ArrayList<RankEvents>();
	public Rank CurrentRank = null;
	
	/**
	 * getRank(int) depends on ranks being listed in ascending XPLevel order.
	 */
	public Ranks(List<Rank> ranks)
	{
		super();
		for (Rank rank : ranks) {
			this.add(rank);
		}
	}
	
	public Ranks()
	{
		// Creates a list of Ranks based upon USA Army Ranks. 
		// getRank() returns the rank based upon the XP Level column
		this(Arrays.asList
				(new Rank("Private", 0),
				 new Rank("Private First", 1000),
				 new Rank("Corporal", 2000),
				 new Rank("Sergeant", 5000),
				 new Rank("Staff Sergeant", 10000),
				 new Rank("Master Sergeant", 20000), 
				 new Rank("Sergeant Major", 50000),
				 new Rank("Lieutenant", 100000),
				 new Rank("Captain", 200000),
				 new Rank("Major", 300000),
				 new Rank("Colonel", 400000),
				 new Rank("Major General", 500000),
				 new Rank("General", 2000000))
		 );
	}

	public interface RankEvents {
		public void RankUp(Rank rank);
	}
	/***
	 * Returns the highest rank reached with the given XP and notifies the
	 * listeners when the rank differs from the last one found.
	 * @param xp
	 * @return
	 */
	public Rank getRank(int xp)
	{
		Rank newRank = null;
		// Walks every reached rank in order, so the last match is the highest. Each reached rank
		// above oldRank fires, so one call can fire several RankUp events. For example, jumping
		// from 0 to 2000 xp fires for Private First and then Corporal; the same xp again fires none.
		for (Rank rank : this)
		{
			if (xp >= rank.XPLevel)
			{
				// if we have an old rank, and this rank is above it, fire an event
				if ((oldRank != null) &&
						(	(rank.XPLevel > oldRank.XPLevel)) )
				
				{
					for (RankEvents rankEvt : rankListeners) {
						rankEvt.RankUp(rank);
					}
				}
				newRank = rank;
			}
		}
		oldRank = newRank;
		// Returns null if xp is below every XPLevel.
		return newRank;
	}
	
	public Rank getRank(String name)
	{
		Iterator<Rank> iterator = iterator();
		while (iterator.hasNext())
		{
			Rank rank = iterator.next();
			if (rank.Name.equalsIgnoreCase(name))
				return rank;
		}
		return null;
	}

	/**
	 * Returns the rank after CurrentRank, the last rank when already at the top, and null when
	 * CurrentRank is null. Names are compared by reference.
	 */
	public Rank GetNext() {
		if (CurrentRank != null)
		{
			for (int i = 0; i < this.size(); i++) {
				if (this.get(i).Name == CurrentRank.Name)
				{
					if (i >= this.size() -1)
						return this.get(this.size()-1);
					else
						return this.get(i+1);
				}
			}
		}
		else
			return null;
		return CurrentRank;
	}

	/**
	 * True when the named rank exists and needs no more xp than CurrentRank. CurrentRank must be
	 * set before calling.
	 */
	public boolean isRankLower(String rankName) {
		Rank rank = this.getRank(rankName);
		return (rank != null) && (rank.XPLevel <= CurrentRank.XPLevel);
	}

	public void addListener(RankEvents rankEvent) {
		rankListeners.add(rankEvent);
	}
}
