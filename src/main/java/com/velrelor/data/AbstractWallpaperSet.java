/*
 * Base class of the wallpaper sets. Every subclass's random choices share its one static Random.
 */
package com.velrelor.data;

import java.util.Random;

/**
 * Base of the wallpaper sets, holding the random source that their random modes share.
 */
public abstract class AbstractWallpaperSet implements WallpaperSet {

	private static final long serialVersionUID = 4413586109772367218L;

	protected static final Random RAND = new Random();
}
