/*
 * Checks the helpers that the screens rest on, outside any screen: the XML readers on strings and
 * files, the list loaders when the portal can't be reached, and the single stored config row
 * behind CacheInfo. Each check calls a helper directly and compares its result with what the
 * screens expect of it.
 */
package com.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POConfig;
import com.ct.tools.XMLHelper;
import com.ct.util.XmlReaderHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Rules of the helpers that the screens rest on. */
public class HelperRulesTest extends AppTest {
	@Test
	public void xmlHelperReadsTheFirstNodeOrEmpty() throws Exception {
		// Two token nodes appear here, so the readers are seen to return the first one; a node
		// that is absent reads as "".
		String xml = "<result><ret_code>0</ret_code><token>ab</token><token>cd</token></result>";
		assertEquals("ab", XMLHelper.readXMLNodeValue("token", xml));
		assertEquals("ab", XMLHelper.readXMLByNodeNameStr("token", xml));
		assertEquals("", XMLHelper.readXMLNodeValue("isvip", xml));
		assertEquals("", XMLHelper.readXMLByNodeNameStr("isvip", xml));
		// a failed request leaves the screens an empty answer
		assertEquals("", XMLHelper.readXMLByNodeNameStr("ret_code", ""));
		// The path-based reader needs a real file; deleteOnExit removes it when the JVM ends.
		File file = File.createTempFile("update", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), xml);
		assertEquals("ab", XMLHelper.readXMLNodeValuePath("token", file.getPath()));
		assertEquals("", XMLHelper.readXMLNodeValuePath("isvip", file.getPath()));
		// A path with no file behind it reads as "" rather than throwing.
		assertEquals("", XMLHelper.readXMLNodeValuePath("token", file.getPath() + ".missing"));
	}

	@Test
	public void unreachablePortalGivesEmptyLists() throws Exception {
		// With the HTTPS proxy on a closed port, both loaders must return empty lists instead of
		// failing.
		portalUnreachable();
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(XmlReaderHelper.getAllVideo(context, Fileconfig.URL_VIDEO).isEmpty());
		assertTrue(XmlReaderHelper.getAllPlan(context, Fileconfig.URL_PLAN, "t").isEmpty());
	}

	@Test
	public void configStaysOneRowAcrossUpdates() {
		// Three updates with a refresh between them must leave one stored POConfig row, not one
		// row per update.
		CacheInfo.poConfig.username = "a";
		CacheInfo.updateConfig();
		CacheInfo.poConfig.wifimode = 1;
		CacheInfo.updateConfig();
		CacheInfo.refreshConfig();
		CacheInfo.poConfig.token = "t";
		CacheInfo.updateConfig();
		assertEquals(1, new DbHelper<POConfig>(RuntimeEnvironment.getApplication()).queryForAll(POConfig.class).size());
		// Replacing the config with an empty one and refreshing shows that all three fields,
		// written by separate updates, are in that one row.
		CacheInfo.poConfig = new POConfig();
		CacheInfo.refreshConfig();
		assertEquals("a", CacheInfo.poConfig.username);
		assertEquals(1, CacheInfo.poConfig.wifimode);
		assertEquals("t", CacheInfo.poConfig.token);
	}
}
