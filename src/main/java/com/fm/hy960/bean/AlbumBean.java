/*
 * Holds a folder name, a count and one image path. Unlike the other beans it does not extend
 * BaseBean, so it is not Serializable.
 */
package com.fm.hy960.bean;

public class AlbumBean {
    private int folderCount;
    private String folderName;
    private String topImagePath;

    public int getFolderCount() {
        return folderCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
