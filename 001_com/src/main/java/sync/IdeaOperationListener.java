/*
 * Listener told of an add, delete or update of a local idea, passing one of the action codes
 * below.
 */
package sync;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

public interface IdeaOperationListener {
	public static final int ACTION_ADD = 1;//添加
	public static final int ACTION_DELETE = 2;//删除
	public static final int ACTION_UPDATE = 3;//更新
	public void onIdeaOperated(LocalIdeaBean idea, int action);
}
