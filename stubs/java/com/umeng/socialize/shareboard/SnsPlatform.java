// Stand-in for the Umeng social share SDK (com.umeng.socialize.shareboard.SnsPlatform), which no
// package registry serves: the type of a share board entry; the app reads none of its members.
package com.umeng.socialize.shareboard;

/**
 * One entry of the share board.
 */
public class SnsPlatform {
}
