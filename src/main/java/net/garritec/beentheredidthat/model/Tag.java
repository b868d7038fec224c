/*
 * Defines four int constants, 0 through 3, and has no other members.
 */
package net.garritec.beentheredidthat.model;

public class Tag {
    public static final int SKIPPED = 0;
    public static final int VISITED = 1;
    public static final int BUCKET_LIST = 2;
    public static final int UNVISITED = 3;
}
