package com.oblator.xiyouji.activity;

import static org.junit.Assert.assertEquals;

import com.oblator.xiyouji.host.Host;
import com.oblator.xiyouji.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class StartTest {

	@Test
	public void startOpensTheNewOnlineTab() {
		MainActivity main = Host.startApp();
		assertEquals(15, main.getTabWidget().getTabCount());
		assertEquals(MainActivity.NEW_ONLINE_TAB, main.getTabHost().getCurrentTab());
		NewOnlineListActivity list = Host.tab(main, "tab_newOnline");
		Host.idleUntil("the first page", () -> list.getListView().getCount() == 16);
	}
}
