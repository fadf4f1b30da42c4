package quametra.BrandNavi_v1;

// A store's page of the mobile site, with Webs' in-app links and Back key.
public class DetailView extends Webs {
	
	@Override
	protected String url() {
		return "http://m.example/detail.aspx?biznum=" + getIntent().getStringExtra("biznum");
	}
}
