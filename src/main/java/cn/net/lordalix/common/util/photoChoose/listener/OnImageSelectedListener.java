package cn.net.lordalix.common.util.photoChoose.listener;

/**
 * filePath is the picture whose state changed, and isSelected is its new state.
 */
public interface OnImageSelectedListener {
	/**
	 * 选择某图片
	 * 
	 * @param filePath
	 * @param isSelected
	 */
	public void onImageSeleted(String filePath, boolean isSelected);
}
