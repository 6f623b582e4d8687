/*
 * An empty class: it declares no fields or methods, so it does nothing.
 */
package com.cyvonia.aqfp.android.phone.knowcark.task;

public class ModifyInoutRecordTask {
}
