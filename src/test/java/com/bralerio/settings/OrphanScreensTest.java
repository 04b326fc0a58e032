/*
 * Covers screens that nothing in the app starts: the disease index, two photo galleries, the
 * account screen and the friend search. Each test opens its screen straight from an intent with
 * open() and drives it with the helpers from AppTestBase. Where a screen needs server data, the
 * test puts users or media into the stub server's store first. Checks cover list contents after
 * filtering, pager positions and indicators, and the intents each screen starts.
 */
package com.bralerio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.DiseaseActivity;
import com.bralerio.activities.EditInfoActivity;
import com.bralerio.activities.EquipToUseActivity;
import com.bralerio.activities.GalleryFileActivity;
import com.bralerio.activities.GalleryUrlActivity;
import com.bralerio.activities.MyAccountActivity;
import com.bralerio.activities.SearchAttentionActivity;
import com.bralerio.activities.SearchAttentionResultActivity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.IndexItem;
import com.bralerio.touchgallery.TouchView.UrlTouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The disease index and the screens nothing in the app starts (declared in the manifest, started here directly). */
public class OrphanScreensTest extends AppTestBase {
	/**
	 * Reads the title of an index row, so the assertions below can check both disease rows and
	 * group headers.
	 */
	private static String title(ListView list, int position) {
		return ((IndexItem) list.getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void diseaseIndexByPinyin() {
		DiseaseActivity disease = open(DiseaseActivity.class, new Intent());
		ListView list = (ListView) disease.findViewById(R.id.equipsortlv);
		// The unfiltered index holds 16 rows: a common group first, then diseases further down in
		// pinyin order.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("常用0", title(list, 0));
		assertEquals("便秘", title(list, 8));
		// A Latin letter filters by the pinyin initial, giving three diseases in this order.
		type(disease, R.id.filter_edit, "f");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("发烧", title(list, 0));
		assertEquals("腹泻", title(list, 1));
		assertEquals("肺炎", title(list, 2));
		// A Chinese character filters by the name itself and leaves a single row.
		type(disease, R.id.filter_edit, "湿");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Clicking a disease toasts its name, then starts the equipment screen.
		assertEquals("湿疹", ShadowToast.getTextOfLatestToast());
		nextStarted(disease, EquipToUseActivity.class);
	}

	@Test
	public void galleryFileShowsThePhotoAssets() {
		GalleryFileActivity gallery = open(GalleryFileActivity.class, new Intent());
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewer);
		TextView indicator = (TextView) gallery.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", indicator.getText().toString());
		// The screen copies its first asset photo into the app's files directory before showing
		// it.
		assertTrue(new File(gallery.getFilesDir(), "gallery1.jpg").length() > 0);
		pager.setCurrentItem(2);
		// The indicator updates after the page change is handled, so the test waits rather than
		// reading it at once.
		waitUntil(() -> "3/3".equals(indicator.getText().toString()));
		click(gallery, R.id.back_btn);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void galleryUrlShowsThePhotosAtTheirUrls() throws Exception {
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			Store.Media m = new Store.Media();
			m.mid = server.store.newId();
			m.type = "photo";
			m.name = m.mid + ".jpg";
			// Each photo is served by the stub server from the matching asset file, under a URL
			// built from its generated id.
			m.url = urls[i] = server.url() + "/files/" + m.name;
			m.contentType = "image/jpeg";
			m.bytes = Files.readAllBytes(Paths.get("src/main/assets/gallery" + (i + 1) + ".jpg"));
			server.store.media.put(m.mid, m);
		}
		// cposition 1 opens the pager on the second photo, so the indicator should reach 2/2.
		GalleryUrlActivity gallery = open(GalleryUrlActivity.class, new Intent().putExtra("urls", urls).putExtra("cposition", 1));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewer);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		TextView indicator = (TextView) gallery.findViewById(R.id.indicator);
		waitUntil(() -> "2/2".equals(indicator.getText().toString()));
		for (int i = 0; i < pager.getChildCount(); i++) {
			UrlTouchImageView page = (UrlTouchImageView) pager.getChildAt(i);
			// Each page is done once its image view switches to matrix scaling, after its photo
			// has been loaded from the URL.
			waitUntil(() -> page.getImageView().getScaleType() == ImageView.ScaleType.MATRIX);
		}
	}

	@Test
	public void myAccountOpensTheNickEditor() {
		MyAccountActivity account = open(MyAccountActivity.class, new Intent());
		click(account, R.id.nick_lay);
		nextStarted(account, EditInfoActivity.class);
		click(account, R.id.back_btn);
		assertTrue(account.isFinishing());
	}

	@Test
	public void searchAttentionOpensItsResults() {
		// The searching user must be logged in, and the user searched for is added afterwards
		// under another phone number.
		addUser("13800000077", "pw", "豆豆妈");
		logIn("13800000077", "pw");
		addUser("13800000078", "pw", "豆豆爸");
		SearchAttentionActivity search = open(SearchAttentionActivity.class, new Intent());
		type(search, R.id.seach_edt, "豆豆爸");
		click(search, R.id.next_btn);
		Intent results = nextStarted(search, SearchAttentionResultActivity.class);
		// The result screen gets the found users as a serialized list plus an ifturn flag of 1.
		assertEquals(1, results.getIntExtra("ifturn", 0));
		assertEquals("豆豆爸", ((java.util.List<UserInfo>) results.getSerializableExtra("friendslist")).get(0).unick);
	}
}
