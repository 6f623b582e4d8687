/*
 * Declares a task class that has no fields or methods.
 */
package com.cyvonia.aqfp.android.phone.onecard.task;

public class ModifyOnecardTask {

}
