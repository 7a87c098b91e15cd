package com.velrelor.data;

/**
 * An album of wallpapers, as the service listener names it.
 */
public class AlbumItem {
}
