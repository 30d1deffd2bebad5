// Stand-in for Firebase JobDispatcher's JobParameters: what a scheduled job is run with.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
