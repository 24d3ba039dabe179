/*
 * Keeps a process-wide stack of the app's activities behind a single lazily created instance.
 * Activities are pushed with addActivity and later finished one at a time, by class, from the top,
 * or all together. AppExit uses the finish-all path and can then end the process. The stack is
 * static and only addActivity creates it, so that call must come before any other stack method.
 * Two static helpers ask ActivityManager how important the app's own process is.
 */
package com.sydeto.news.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ActManager {
	private  static Stack<Activity> activityStack;
	private static ActManager mInstance;
	
	 /**
	  * Lock used for creating the singleton, creating and adding to the stack, and the
	  * top-of-stack reads.
	  */
	 static final Object instanceSync = new Object();     			//同步锁对象

	private ActManager() {
	}

	/**
	 * Creates the instance on the first call; holding the lock keeps two racing threads from each
	 * building one.
	 */
	public static ActManager getActManager() {
		    synchronized (instanceSync) {	                                                                  
	            if (mInstance == null) {
	                mInstance = new ActManager();
	            }
	            return mInstance;
	        }	
	}
	
	  /**app退出  关闭所有activity*/
	public void AppExit(Context context,Boolean stopProcess) {
		
		try {
			// If nothing was ever added, the stack is null, so this throws and control goes to the
			// catch block.
			finishAllActivity();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
		} catch (Exception e) {
			
			if(!stopProcess){
				System.exit(0);
			}
		} finally {
			// When stopProcess is false, the process exits with status 0 whether or not the steps
			// above succeeded; when it is true, the process keeps running.
			if(!stopProcess){
				System.exit(0);
			}
		}
	}
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		
				synchronized (instanceSync) {
					if (activityStack == null) {
						activityStack = new Stack<Activity>();
					}
					// Stack.add appends at the end, which lastElement reads as the top.
					activityStack.add(activity);
				}
	}
	/**该方法必须在循环遍历的时候使用，需要配合Iterator<Activity> it = activityStack.iterator();方法使用
	 */

	public  synchronized void finishActivity(Iterator<Activity> it,  Activity activity) {
		if (activity != null) {
			// Removal must go through the iterator passed in, because removing from the stack
			// directly in the middle of the loop would throw ConcurrentModificationException; a
			// null entry stays in the stack.
			it.remove();                                        
			activity.finish();
		}
	}

	public synchronized void finishAllActivity() {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			finishActivity(it, activity);
		}
		
		// Also drops any null entries that the loop skipped.
		activityStack.clear();
	}
	
	
	/**结束栈顶的Activity*/
	public void finishCurActivity(){
		synchronized (instanceSync) {

			// lastElement throws NoSuchElementException when the stack is empty.
			finishActivity(activityStack.lastElement());
		}
	}
	/**
	 * get current activity size
	 */
	public int getActivitySize() {
		return activityStack.size();
	}
	
	  /**从堆栈移除并结束指定的Activity*/
	 private void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public synchronized void finishActivity(Class<?> cls) {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			// This is an exact class match, so subclasses are left alone, and every matching
			// instance is finished.
			if (activity.getClass().equals(cls)) {
				finishActivity(it, activity);
			}
		}
	}

	/**堆栈中是否有指定类的Activity*/
	public boolean hasActivity(Class<?> cls) {
		boolean ishasActivity = false;
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				// The loop does not stop at a match; the result is true if any entry's class
				// equals cls.
				ishasActivity = true;
			}
		}

		return ishasActivity;
	}

	 /**获取栈顶的Activity*/
	public Activity getCurActivity() {
		synchronized (instanceSync) {
			return activityStack.lastElement();
		} 
	}
	
	/** 检测后台进程 */
    public static boolean isBackground(Context context) {
    	
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {

                // The first process named after the package decides the result, and only an
                // importance of exactly IMPORTANCE_BACKGROUND gives true.
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
    
    /**判断当前应用是否没有任何Activity启动，此时只有Service*/
    public static  boolean  isOnlyServiceExist(Context context){
    	
		  ActivityManager activityManager = (ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningAppProcessInfo> appProcesses = activityManager
	                .getRunningAppProcesses();
	        for (RunningAppProcessInfo appProcess : appProcesses) {
	            // Returns true only when the app's process is listed with importance
	            // IMPORTANCE_SERVICE.
	            if (appProcess.processName.equals(context.getPackageName())
	            		&& appProcess.importance==RunningAppProcessInfo.IMPORTANCE_SERVICE) {
	            	return true;
	            }
	        }       
    	return false;
    }

}
