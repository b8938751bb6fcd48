/*
 * Shows the bottom menu bar used while editing the shelf, built from a list of menu modules and
 * registered with a view registry. updateMenu refreshes two module titles from the current
 * selection counts. setListener_Module has an effect only after build has created the menu layout.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

import java.util.List;

import listener.ModuleListener;

import menu.MenuModule;

import registry.ViewRegistry;

/**
 * 编辑状态下 底部菜单
 */
public class WindowShelfEdit extends WindowBase {
	// 编辑状态下 底部菜单
	public AliquotLinearLayout_EX menuLayout;

	/**
	 * Reports no point as inside this window.
	 */
	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	public WindowShelfEdit(Context context) {
		super(context);
	}

	/**
	 * @description 更新 分类，全选 菜单项的名字
	 * @param selectCount 选中书的数量
	 * @param totalCount 书的总数
	 */
	public void updateMenu(int selectCount, int totalCount) {
		MenuModule siftModule = menuLayout.getModule(1);
		siftModule.title = IMenu.file2ShelfHTML(APP.getString(R.string.Classification_move), selectCount);
		MenuModule selectAllModule = menuLayout.getModule(3);
		// Everything counts as selected only when at least one book is picked and all of them are:
		// 4 of 4 gives the cancel label, while 0 of 0 and 3 of 4 give the select-all label.
		final boolean allSelect = selectCount == totalCount && selectCount != 0;
		selectAllModule.title = APP.getString(allSelect? R.string.public_cancel_select_all : R.string.public_select_all);
		// With nothing selected, the layout's item width is set to the select-all module's width.
		if (selectCount == 0) {
			menuLayout.setItemWidth(selectAllModule.width);
		}
		menuLayout.updateModule(siftModule);
		menuLayout.updateModule(selectAllModule);
	}
	
	@Override
	public void build(int style) {
		super.build(style);
		enableAnimation();
		menuLayout = new AliquotLinearLayout_EX(getContext());
		List<MenuModule> vecModules = IMenu.initModuleBookShelfEidt();
		menuLayout.initModules(vecModules, R.drawable.pop_buttom_bg, true);
		ViewRegistry.getInstance().register(menuLayout);
		addButtom(menuLayout);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch unconsumed.
				return false;
			}
		});
	}
	public AliquotLinearLayout_EX getAliquot() {
		return menuLayout;
	}
	public void setListener_Module(ModuleListener listener) {
		if (menuLayout != null) {
			menuLayout.setListener_Module(listener);
		}
	}

}
