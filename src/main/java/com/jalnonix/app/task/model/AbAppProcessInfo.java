/*
 * Holds one process's details for a process list: icon, names, pid, uid, memory use and text CPU,
 * thread-count and status fields, filled through public fields or the constructors. Instances sort
 * by process name, then by memory, largest first.
 */
package com.jalnonix.app.task.model;

import android.graphics.drawable.Drawable;

/**
 * 手机系统进程信息
 */
public class AbAppProcessInfo implements Comparable<AbAppProcessInfo>{
 
    /** 程序图标*/
    public Drawable icon;
  
  /** 进程名称*/
    public String processName;
  
    public String appName;
  
    /** 进程id*/
    public int pid;
    
    /** 用户id*/
    public int uid;
    
    /** 内存占用大小*/
    public long memory;
    
    public String cpu;
    
    public String threadsCount;
    
    public String status;
  
    public AbAppProcessInfo(String processName, int pid, int uid) {
        super();
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;

    }
    
    public AbAppProcessInfo() {
        super();
    }

    @Override
    public int compareTo(AbAppProcessInfo another) {
        // With equal names, larger memory sorts first: memory 100 against 50 returns -1.
        if (processName.compareTo(another.processName) == 0) {
            return memory < another.memory ? 1 : (memory == another.memory ? 0 : -1);
        }
        return processName.compareTo(another.processName);
    }
}
