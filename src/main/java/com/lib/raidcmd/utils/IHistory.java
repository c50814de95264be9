/*
 * Declares a command history: stepping backward and forward, optionally filtered by a command,
 * lookup by index or pattern, adding, clearing, file save and load, and a size limit.
 */
package com.lib.raidcmd.utils;

/**
 * <p>Title: 接口history定义命令历史操作</p>
 * <p>Description: 命令历史接口</p>
 */
public interface IHistory
{
  public String getPrevFilter(String cmd);

  public String getNextFilter(String cmd);

  public String getPrev();

  public String getNext();

  public String getHistory(String fpos);

  public String getHistory(String fpos, String pattern);

  public int size();

  public void removeAll();

  public String getCommand(int cmdNum);

  public void add(String command);

  public boolean save(String strFile);

  public boolean load(String strFile);
  public void SetMaxHistoryCmd(int i);
}
