package com.pritatix.sdk.bean;

/**
 * 热更新补丁信息（patchinfo_vX.Y.json）：下载地址前缀与补丁列表
 */
public class PatchInfoBean {
	/**
	 * Filled by Gson from the patch info JSON; field names must match its keys.
	 */
	private String baseUrl;
	private PatchBean[] patches;

	public String getBaseUrl() {
		return baseUrl;
	}

	public PatchBean[] getPatches() {
		// Never returns null, so callers can loop over the result even when the JSON has no
		// patches.
		return patches == null ? new PatchBean[0] : patches;
	}

	/**
	 * 单个补丁包；downloadOption 1 为新补丁，2 为被破坏需重下的补丁
	 */
	public static class PatchBean {
		private String version;
		private String fileName;
		private String md5;
		/**
		 * Stays 0 when the key is absent, which is neither of the two options.
		 */
		private int downloadOption;

		public String getVersion() {
			return version;
		}

		public String getFileName() {
			return fileName;
		}

		public String getMd5() {
			return md5;
		}

		public int getDownloadOption() {
			return downloadOption;
		}

		public void setDownloadOption(int downloadOption) {
			this.downloadOption = downloadOption;
		}
	}

	/**
	 * 补丁包内 patchinfo.txt 的一行：dex 文件名、校验值、版本
	 */
	public static class DexInfoBean {
		private String fileName;
		private String token;
		private String version;

		public String getFileName() {
			return fileName;
		}

		public String getToken() {
			return token;
		}

		public String getVersion() {
			return version;
		}
	}
}
