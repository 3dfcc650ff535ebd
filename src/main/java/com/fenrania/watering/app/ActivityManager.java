/*
 * Tracks the app's open activities in one static stack so any code can find the top activity or
 * close groups of them. init must run once before getInstance, which otherwise throws
 * IllegalStateException, and the private constructor creates the shared stack. Activities enter
 * through pushStack. endActivity finishes one activity and removes it, and finishAll,
 * popClsActivity and AppExit all work through it. pushStack and endActivity log the stack contents
 * after every change.
 */
package com.fenrania.watering.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityManager {

    private static final String TAG = "ActivityManager";

    private static Stack<Activity> stack = null;
    private static ActivityManager instance = null;

    public static ActivityManager getInstance() {

        if (instance == null) {

            throw new IllegalStateException("ActivityManager need init");
        }

        return instance;
    }

    /**
     * 需要先在Application.onCreate中实例化ActivityManager
     * 只需要实例化1次
     */
    public static synchronized void init() {

        if (instance == null) {

            instance = new ActivityManager();
        }
    }

    private ActivityManager() {

        super();
        // The stack is static but is assigned here; init's null check means only one instance, and
        // so only one stack, is ever created.
        stack = new Stack<>();
    }

    /**
     * 将Activity加入到Activity栈
     */
    public void pushStack(Activity activity) {

        // add appends at the end, so the newest activity is the last element, which is what
        // currentActivity treats as the top.
        stack.add(activity);
        show();
    }

    private void show() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n当前栈内:\n");

        sb.append("-------------------\n");

        for (Activity a : stack) {

            sb.append(a.getLocalClassName()).append("\n");
        }
        sb.append("-------------------\n");
        Log.i(TAG, sb.toString());
    }

    /**
     * 销毁指定Activity
     *
     * @param activity Activity
     */
    public void endActivity(Activity activity) {

        try {
            // A null activity or an empty stack skips both steps, but the finally block still logs
            // the stack.
            if (activity != null && !stack.isEmpty()) {
                activity.finish();
                // Removal matches by equals, so an activity that is not in the stack leaves it
                // unchanged.
                stack.remove(activity);
            }

        } catch (Exception ex) {
            Log.e(TAG, "endActivity:" + ex.getMessage());
        } finally {
            show();
        }
    }

    /**
     * 销毁除指定类以外的所有Activity
     *
     * @param clz Class
     */
    public void endClass(Class<?> clz) {

        for (Activity act : stack) {

            // Compares exact runtime classes, so a subclass of clz does not count as clz and is
            // finished.
            if (!clz.equals(act.getClass())) {
                act.finish();
            }
        }
    }

    /**
     * 获得当前栈顶Activity
     */
    public Activity currentActivity() {

        // Returns null rather than throwing when the stack is empty.
        return !stack.isEmpty() ? stack.lastElement() : null;
    }

    /**
     * 缩栈: 关闭所有Activity
     */
    public void finishAll() {
        // Each pass ends the current top, which removes it, so the stack shrinks by one until it
        // is empty.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);

        }
    }

    /**
     * 缩栈 仅保留Activity
     */
    public void popClsActivity(Class<?> cls) {
        // 遍历副本，endActivity会从栈中移除元素
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * App退出
     */
    public void AppExit(Context context) {
        try {

            finishAll();
            // Runs only after finishAll has returned, so every tracked activity has had finish
            // called first.
            System.exit(0);

        } catch (Exception e) {
            Log.e(TAG, "AppExit:" + e.getMessage());
        }
    }
}
