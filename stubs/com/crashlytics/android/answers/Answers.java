package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' kit (com.crashlytics.android.answers.Answers), which no registry here serves:
 * the app only hands it to Fabric, which writes its start to Android's log.
 */
public class Answers {
}
