/*
 * ArrayList with first and last accessors and shared elapsed-time fields; both accessors throw
 * when empty.
 */
package com.zalnobex.castlewar.model;

import java.util.ArrayList;

public class GameCollection<T> extends ArrayList<T> {
	public float ElapsedTime = 0, ElapsedMax = 4;
	
	public T last() {
		return get(size() - 1);
	}

	public T first() {
		return get(0);
	}
}
