package com.velrelor.data;

/**
 * An add-on, as the service listener names it.
 */
public class AddOnItem {
}
