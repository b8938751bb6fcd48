package com.torbedor.iReader.knowledge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The knowledge page, opened from the reader once the program has started (its start loads the route
 * plugin, pluginwebdiff_config):
 * its page is the reader plugin's KnowledgeFragment, which is not installed, so the window shows
 * the plugin loader for pluginweb_ralvolia with the reader's book, chapter and query.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityKnowledgeTest {
    @Test
    public void knowledgeWindowOpensTheReaderPluginsPage() throws Exception {
        FromLauncher.home();

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_knowledge_is_portrait", true);
        bundle.putString("intent_key_knowledge_from", "intent_value_knowledge_feed");
        bundle.putString("intent_key_knowledge_bookid", "11223");
        bundle.putString("intent_key_knowledge_chap", "3");
        bundle.putString("intent_key_knowledge_query", "Tang dynasty");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityKnowledge.class).putExtras(bundle);
        ActivityKnowledge knowledge = Robolectric.buildActivity(ActivityKnowledge.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BaseFragment page = knowledge.getCoverFragmentManager().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof LoadPluginFragment);
        assertEquals("pluginweb_ralvolia", page.getArguments().getString("pluginId"));
        assertEquals("plugin://pluginweb_ralvolia/KnowledgeFragment", page.getArguments().getString("url"));
        assertEquals("Tang dynasty", page.getArguments().getString("intent_key_knowledge_query"));
        android.view.ViewParent up = page.getView().getParent();
        while (up != null && up != knowledge.contentLayout) {
            up = up.getParent();
        }
        assertSame(knowledge.contentLayout, up);
    }
}
