/*
 * Holds one process's name, pid, text uid, memory size and text status, thread count and CPU
 * fields; unlike AbAppProcessInfo it has no icon or app name and no ordering.
 */
package com.jalnonix.app.task.model;

public class AbProcessInfo {
	/** 进程名称*/
    public String processName;
	/** 进程id*/
    public int pid;
    
    public String uid;
    
    /** 内存占用大小*/
    public long memory;
    
    public String status;
    
    public String threadsCount;
    
    public String cpu;
    
    public AbProcessInfo(String processName, int pid) {
        super();
        this.processName = processName;
        this.pid = pid;

    }
    
    public AbProcessInfo() {
        super();
    }

}
