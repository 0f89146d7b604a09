package com.test.plurals;

public final class R {
	public static final class id {
		public static final int spinner = 0x7f0500a0;
		public static final int text_default = 0x7f0500a1;
		public static final int text_fixed = 0x7f0500a2;
		public static final int text_after = 0x7f0500a4;
		public static final int text_before = 0x7f0500a3;
	}
	public static final class layout {
		public static final int main = 0x7f030033;
	}
	public static final class plurals {
		public static final int parrot_count = 0x7f0a0000;
	}
	public static final class string {
		public static final int app_name = 0x7f060019;
		public static final int select_language = 0x7f06001a;
		public static final int before = 0x7f06001b;
		public static final int after = 0x7f06001c;
	}
}
