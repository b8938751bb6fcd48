package com.torbedor.widget.anim;

public final class R {
	public static final class string{
		public static int app_name = 0x7f110085;

		private string() {
		}
	}
}
