/*
 * Plain holder for a node's depth, name and path. Depth starts at 0 and the strings at null until
 * set, and no values are checked.
 */
package com.prilania.cysdk.beans;

public class NodeInfo {

    private int depth;
    private String name;
    private String path;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
