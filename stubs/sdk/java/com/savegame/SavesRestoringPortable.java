// Stands for the save-restore hook com.savegame.SavesRestoringPortable that the application runs first
// thing at start. The stand-in restores nothing: it only records that it was called and for which app.
package com.savegame;

import android.content.Context;

import standin.StandIns;

public class SavesRestoringPortable {
	public static void DoSmth(Context context) {
		StandIns.record("SavesRestoringPortable", "DoSmth: " + context.getPackageName());
	}
}
