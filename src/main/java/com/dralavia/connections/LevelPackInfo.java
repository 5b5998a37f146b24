/*
 * Holds one level pack's data, set only by the constructor and read through getters.
 * LevelPackComparator sorts on isNew, order and id, and LevelPackAdapter shows title and
 * levelCount. PackChooserItemClickListener serializes it with Gson.
 */
package com.dralavia.connections;

public class LevelPackInfo
{
    /**
     * The id must parse as an integer for LevelPackComparator. LevelPackAdapter also uses it as
     * the SharedPreferences key for this pack's progress.
     */
    private String id;
    private String folder;
    private String title;
    private int order;
    /**
     * A levelCount of zero makes LevelPackAdapter show progress 0 rather than divide by it.
     */
    private int levelCount;
    private boolean isNew;

    public LevelPackInfo(String id, String folder, String title, int order, int levelCount, boolean isNew)
    {
        this.id = id;
        this.folder = folder;
        this.title = title;
        this.order = order;
        this.levelCount = levelCount;
        this.isNew = isNew;
    }

    public String getId()
    {
        return this.id;
    }

    public String getFolder()
    {
        return this.folder;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getOrder()
    {
        return this.order;
    }

    public int getLevelCount()
    {
        return this.levelCount;
    }

    public boolean isNew()
    {
        return this.isNew;
    }
}
