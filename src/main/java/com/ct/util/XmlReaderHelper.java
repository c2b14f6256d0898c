/*
 * Fetches list XML from a URL and builds one entity object per item element by reflection. Each
 * getAll method delegates to readList. readList POSTs the request (adding a token parameter only
 * when one is given), parses the reply, and sets the public fields whose names match the item's
 * child element names. A network, parse or reflection error is logged, and the items built before
 * the error are returned, possibly none.
 */
package com.ct.util;

import android.content.Context;

import com.ct.exception.Logger;
import com.ct.model.POAD;
import com.ct.model.POClass;
import com.ct.model.POFav;
import com.ct.model.POKeys;
import com.ct.model.POPlan;
import com.ct.model.POVideo;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取服务器的列表XML：每个item节点的子节点名即实体类的字段名
 */
public class XmlReaderHelper {

	public static ArrayList<POAD> getAllAD(Context context, String url) {
		return readList(url, null, POAD.class);
	}

	public static ArrayList<POClass> getAllCategory(Context context, String url) {
		return readList(url, null, POClass.class);
	}

	public static ArrayList<POKeys> getAllKeyWord(Context context, String url) {
		return readList(url, null, POKeys.class);
	}

	public static ArrayList<POVideo> getAllVideo(Context context, String url) {
		return readList(url, null, POVideo.class);
	}

	public static ArrayList<POFav> getAllFav(Context context, String url, String token) {
		return readList(url, token, POFav.class);
	}

	public static ArrayList<POPlan> getAllPlan(Context context, String url, String token) {
		return readList(url, token, POPlan.class);
	}

	private static <T> ArrayList<T> readList(String url, String token, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			List<Parameter> params = new ArrayList<Parameter>();
			// Without a token the POST body is empty; only the fav and plan lists pass one.
			if (token != null) {
				params.add(new Parameter("token", token));
			}
			String xml = new SyncHttp().httpPost(url, params);
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				// The class needs a public no-argument constructor; if newInstance throws, the
				// loop stops and the items built so far are returned.
				T po = clazz.newInstance();
				for (Node n = items.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					// Only element children are mapped; whitespace text nodes between them are
					// skipped.
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						setField(po, n.getNodeName(), n.getTextContent());
					}
				}
				list.add(po);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return list;
	}

	private static void setField(Object po, String name, String text) throws IllegalAccessException {
		Field field;
		try {
			// getField finds only public fields, including inherited ones; child elements with no
			// matching field are ignored.
			field = po.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			return;
		}
		// Every non-String field is set with setInt, which also works on long fields through
		// widening; the text is trimmed first, so " 42 " is read as 42.
		if (field.getType() == String.class) {
			field.set(po, text);
		} else {
			// int 和 long 字段
			field.setInt(po, StringUtil.String2Int(text.trim()));
		}
	}
}
