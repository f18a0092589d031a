package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK: it keeps the centre and the overlays, the map itself is not drawn.
 */
public abstract class Overlay {
}
