package cn.net.lordalix.common.util.photoChoose.listener;

/*
 * 默认定义任务完成的接口
 */
public interface OnTaskResultListener {

	/**
	 * 任务完成后被回调
	 * 
	 * @param result
	 * @param msg
	 * @param data
	 */
	public void onResult(boolean result, String msg, Object data);
}
