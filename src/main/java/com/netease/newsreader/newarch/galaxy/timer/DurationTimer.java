/*
 * Measures wall-clock milliseconds. start sets the origin and clears all pauses, pause and resume
 * add each paused stretch to pauseDuration, and getPauseDuration also counts a pause that is still
 * open. The caller works out the final time from getStartTime and getPauseDuration.
 */
package com.netease.newsreader.newarch.galaxy.timer;

/**
 * 页面/内容停留计时器
 * Keeps a start time and the time spent paused, so a duration event can report the time the
 * content was really in front of the user: now - start - paused.
 */
public class DurationTimer {

    private long startTime;

    private long pauseDuration;

    // 0 while running; otherwise the moment the current pause began
    private long pauseStart;

    public void start() {
        start(System.currentTimeMillis());
    }

    /**
     * Starts timing anew at the given time: earlier pauses are forgotten.
     */
    public void start(long time) {
        startTime = time;
        pauseDuration = 0;
        // Clearing pauseStart also drops a pause that was left open before the restart.
        pauseStart = 0;
    }

    /**
     * Moves the start time only; the paused time collected so far is kept.
     */
    public void setStartTime(long time) {
        startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A second pause without a resume in between keeps the first pause's start.
     */
    public void pause() {
        if (pauseStart == 0) {
            pauseStart = System.currentTimeMillis();
        }
    }

    public void resume() {
        if (pauseStart > 0) {
            // Math.max stops a clock set backwards from making the total negative. Example: pause
            // at 3000 and resume at 4500 add 1500; a resume without a pause does nothing.
            pauseDuration += Math.max(0, System.currentTimeMillis() - pauseStart);
            pauseStart = 0;
        }
    }

    /**
     * The paused time, including a pause that is still running.
     */
    public long getPauseDuration() {
        // Example: 1500 already paused, plus an open pause since 6000, read at 6400 gives 1900.
        long running = pauseStart > 0 ? Math.max(0, System.currentTimeMillis() - pauseStart) : 0;
        return pauseDuration + running;
    }
}
