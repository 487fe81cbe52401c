package com.pritatix.hotfix;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * 补丁加载：把补丁dex放到应用自身dex之前，补丁中的类优先被加载
 */
public class HotFix {

	/**
	 * 补丁文件存在且应用的类加载器能接受补丁时才可加载
	 */
	public static boolean isSavetoLoad(Context context, String dexPath) {
		// applyPatch reads the pathList field that BaseDexClassLoader declares, so any other
		// loader type cannot take a patch.
		return new File(dexPath).isFile() && context.getClassLoader() instanceof BaseDexClassLoader;
	}

	public static void applyPatch(Context context, String dexPath) throws Exception {
		ClassLoader appLoader = context.getClassLoader();
		// This loader exists only to turn the patch into dex elements; its optimized output goes
		// to the private patch_opt directory.
		DexClassLoader patchLoader = new DexClassLoader(dexPath,
				context.getDir("patch_opt", Context.MODE_PRIVATE).getAbsolutePath(), null, appLoader);
		Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
		pathListField.setAccessible(true);
		Object appPathList = pathListField.get(appLoader);
		Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
		elementsField.setAccessible(true);
		Object appElements = elementsField.get(appPathList);
		Object patchElements = elementsField.get(pathListField.get(patchLoader));
		int patchCount = Array.getLength(patchElements);
		int appCount = Array.getLength(appElements);
		// Patch elements go first because class lookup walks this array in order, so a patch class
		// shadows the app's copy. E.g. 1 patch dex and 3 app dexes give 4 elements, with the patch
		// at index 0.
		Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchCount + appCount);
		System.arraycopy(patchElements, 0, elements, 0, patchCount);
		System.arraycopy(appElements, 0, elements, patchCount, appCount);
		// Classes already loaded before this point keep their old definitions; only later lookups
		// see the patch.
		elementsField.set(appPathList, elements);
	}
}
