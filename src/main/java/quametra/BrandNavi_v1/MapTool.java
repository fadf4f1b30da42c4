/*
 * Shows a map centred on the device's location, fetches nearby stores from a SOAP service on each
 * location fix, pins them on the map and lists them below it. On a fix, MyLocationListener cuts
 * the coordinates down into x and y. soapData sends them and passes the XML reply to xmlParsing,
 * which stores each field as one '|'-joined string across all records. updateOverlay then builds
 * BrandLocation, whose createItem splits those strings by index to make each numbered pin and also
 * appends the matching MyItem to arItem. bindList shows arItem through MyListAdapter, and tapping
 * a row opens DetailView for that store's biznum.
 */
package quametra.BrandNavi_v1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapTool extends MapActivity {
	MapController mc;
	MapView mv;
	/**
	 * Name of the best enabled provider picked in onCreate. When it is null, no updates are
	 * requested and the map is never centred by a fix.
	 */
	String pv;
	LocationManager lm;
	Location cl;
	LocationListener ll;
	/**
	 * Marker view for the current fix, removed and recreated on every fix.
	 */
	ImageView me;
	Drawable hereMarker = null;
	Drawable brandMarker = null;
	private static final String SOAP_ACTION = "http://api.example/ResponseData";
	private static final String METHOD_NAME = "ResponseData";
	private static final String NAMESPACE = "http://api.example/";
	private static final String URL = "http://api.example/AndroidApp.asmx";
	
	String x, y;   // gps x1, y1 (origin)
	/**
	 * Filled by xmlParsing, each holding one value per store record joined with '|'. createItem
	 * relies on index i naming the same record in all seven.
	 */
	private String biznum, cname, geox, geoy, addr, phone, cate;
	/**
	 * Rows for the list, filled by createItem while populate runs. It is replaced by a new list on
	 * every fix, so each adapter keeps the rows of its own fix.
	 */
	ArrayList<MyItem> arItem;	
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn on this map.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maptool);
		
		arItem = null;
		mv = (MapView) findViewById(R.id.mapview);
		mc = mv.getController();
		mc.setZoom(17);
		mv.setBuiltInZoomControls(true);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are considered, so pv is null while location services are off.
		pv = lm.getBestProvider(new Criteria(), true);
		ll = new MyLocationListener();
		if (pv != null) {
			cl = lm.getLastKnownLocation(pv);
			// Asks for updates no closer than 10000 ms and 100 m apart. Each update triggers a
			// full service call and rebuilds the pins and the list.
			lm.requestLocationUpdates(pv, 10000, 100, ll);
		}
	}

	@Override
	protected void onDestroy() {
		// ll is created even when no provider was found, so it is non-null here.
		lm.removeUpdates(ll);
		super.onDestroy();
	}
	
	/**
	 * Joins the elements with glue between them and none at the ends. For glue "|" and
	 * {"a","b","c"} it returns "a|b|c"; an empty array gives an empty string.
	 */
	public static String arrayJoin(String glue, String[] array) {
		String result = "";
		for (int i=0; i<array.length; i++) {
			result += array[i];
			if( i < array.length-1) {
				result += glue;
			}
		}
		return result;
	}
	
	protected void bindList(){		
		// The adapter wraps arItem itself, so this must run after updateOverlay has let createItem
		// fill it.
		MyListAdapter MyAdapter = new MyListAdapter(this, R.layout.listitem, arItem);		
		ListView MyList = (ListView)findViewById(R.id.list);
		MyList.setAdapter(MyAdapter);		
	}

	protected void updateOverlay(Location location) {
		List<Overlay> listov = mv.getOverlays();   //mapview의 오버레이를 리스트형태로 가져옴
		listov.clear();   // drops the previous fix's stores
		// hereMarker must be assigned before BrandLocation is built, since its constructor bounds
		// it.
		hereMarker = getResources().getDrawable(R.drawable.here_now);
		hereMarker.setBounds(0, 0, hereMarker.getIntrinsicWidth(), hereMarker.getIntrinsicHeight());
		// Each pin later gets its own ImgText marker in createItem; brandMarker is only the
		// default marker the overlay constructor needs.
		brandMarker = getResources().getDrawable(R.drawable.bran_mark);
		brandMarker.setBounds(0, 0, brandMarker.getIntrinsicWidth(), brandMarker.getIntrinsicHeight());
		listov.add(new BrandLocation(brandMarker));		 //ItemizedOverlay(상속받은 것 )로 업캐스팅 후 listov에 추가
	}
	
	//Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {                                                                                       
	 super.onCreateOptionsMenu(menu);                                                                                                    
	 // Item ids 1 to 3 are the cases handled in onOptionsItemSelected.
	 menu.add(Menu.NONE, 1, Menu.NONE, "지도");    
	 			menu.add(Menu.NONE, 2, Menu.NONE, "위성");                                                     
	 			menu.add(Menu.NONE, 3, Menu.NONE, "거리");                                                       
	 return true;                                                                                                                        
	}      
	
	@Override                                                                                                                             
	public boolean onOptionsItemSelected(MenuItem item) {                                                                                 
	 boolean result = true;                                                                                                              
	 switch (item.getItemId()) {                                                                                                         
	 case 1:                                                                                                                             
	  // Items 1 and 2 change only the satellite flag, so street view stays on once item 3 has
	  // switched it on.
	  mv.setSatellite(false);                                                                                                       
	  break;                                                                                                                             
	 
	 case 2:                                                                                                                             
	  mv.setSatellite(true);                                                                                                     
	  break;

	 case 3:
		 mv.setStreetView(true);
		 break;
		 
	 default:                                                                                                                            
	  // Unknown ids report false so the framework can handle them.
	  result = false;                                                                                                                    
	 }                                                                                                                                   
	  return result;                                                                                                                      
	}
	
	/*events*/
	//Mark
	public void setBrand(GeoPoint gp){
		// Pins a here_now image at gp as a child view rather than an overlay, so clearing the
		// overlay list in updateOverlay does not remove it.
		ImageView here = new ImageView(mv.getContext());
		here.setImageResource(R.drawable.here_now);
		MapView.LayoutParams lp = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, 						 /* width  */ 
				MapView.LayoutParams.WRAP_CONTENT,  					 /* height */
				gp, 5);		 /* 좌표 */
		
		mv.addView(here, lp);		
	}

	//soap으로 데이터를 받아오는 함수
	private void soapData(){
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2's flag for the encoding that .NET services expect.
		envelope.dotNet = true;
		// x and y are the truncated longitude and latitude strings set in onLocationChanged.
		request.addProperty("x", x);
		request.addProperty("y", y);				
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
		androidHttpTransport.debug = true;
		
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The reply is read as one primitive whose text is the XML document that xmlParsing
			// walks.
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			
			xmlParsing(result.toString());
		} catch (Exception ex) {
			// A failure before parsing is only printed. The result fields then keep the empty
			// values onLocationChanged gave them, and the overlay gets no items.
			ex.printStackTrace();
		}
	}
	
	//자료 파싱
	private void xmlParsing(String data){
		try{
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			
			InputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(input, "UTF-8");
			
			int parserEvent = parser.getEventType();
			// True only between a recognised field's start tag and its first text event, so
			// whitespace between elements and text inside NewDataSet or list is ignored.
			boolean inText = false;
			// Selects which result field a text event goes to; it is reset after every text event.
			int colType = 0;
			//0: biznum, 1: cname, 2: geox, 3: geoy, 4: addr, 5: phone, 6: cate
			biznum = "";
			cname = "";
			geox = "";
			geoy = "";
			addr = "";
			phone = "";
			cate = "";
			
			while(parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent) {
				case XmlPullParser.START_TAG :
					String tag = parser.getName();
					
					if(tag.equals("NewDataSet")){
						inText = false;												
					} else if(tag.equals("list")){	
						inText = false;
					} else if(tag.equals("biznum")){
						inText = true;												
						colType = 0;
					} else if(tag.equals("cname")){	
						inText = true;
						colType = 1;
					} else if(tag.equals("geox")){	
						inText = true;					
						colType = 2;
					} else if(tag.equals("geoy")){	
						inText = true;					
						colType = 3;
					} else if(tag.equals("addr")){	
						inText = true;					
						colType = 4;
					} else if(tag.equals("phone")){	
						inText = true;					
						colType = 5;
					} else if(tag.equals("c3")){
						inText = true;
						colType = 6;
					}
					break;
					
				case XmlPullParser.END_TAG :
					inText = false;
					break;
					
				case XmlPullParser.TEXT :
					// A field gains '|' plus the new value unless it is still empty, so two
					// records with cname "A" and "B" give "A|B". An element with no text produces
					// no TEXT event and adds no entry to its field.
					if(inText){
						switch(colType){
						case 0:
							if(!biznum.equals("")){
								biznum += "|" + parser.getText();
							}else{
								biznum = parser.getText();
							}
							break;
						case 1:
							if(!cname.equals("")){
								cname += "|" + parser.getText();
							}else{
								cname = parser.getText();
							}
							break;
						case 2:
							if(!geox.equals("")){
								// Keeps the first 10 characters, so "127.1234567" becomes
								// "127.123456", six decimals that createItem turns into
								// microdegrees. Shorter text throws, and the catch below ends
								// parsing with the fields as read so far.
								geox += "|" + parser.getText().substring(0, 10);								
							}else{
								geox = parser.getText().substring(0, 10);
							}
							break;
						case 3:
							if(!geoy.equals("")){
								// Keeps 9 characters, so "37.1234567" becomes "37.123456", again
								// six decimals for a value with two integer digits.
								geoy += "|" + parser.getText().substring(0, 9);
							}else{								
								geoy = parser.getText().substring(0, 9);
							}
							break;
						case 4:
							if(!addr.equals("")){
								addr += "|" + parser.getText();
							}else{
								addr = parser.getText();
							}
							break;
						case 5:
							if(!phone.equals("")){
								phone += "|" + parser.getText();
							}else{
								phone = parser.getText();
							}
							break;
						case 6:
							if(!cate.equals("")){
								cate += "|" + parser.getText();
							}else{
								cate = parser.getText();
							}
							break;
						}
					}
					// Only the first text event after a field's start tag is recorded.
					inText = false;
					colType = 0;
					break;
				}
				parserEvent = parser.next();
			}
		} catch(Exception ex){
			// Parsing stops at the first error, and the fields keep what was read before it.
			Log.e("dd", "Error in network call", ex);
		}		
	}	
	
	//현재 위치 결과로 반환되는 listener
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// All result state is cleared first, so a failed service call below leaves an empty
			// overlay and list rather than the previous fix's stores.
			x = "";
			y = "";
			biznum = "";
			cname = "";
			geox = "";
			geoy = "";
			addr = "";
			phone = "";
			cate = "";
			arItem = null;
			
			try{
				// 위도, 경도를 int형으로 반환 ( 1E6 곱한 상태 )
				Double lat = location.getLatitude()*1E6;
				Double lng = location.getLongitude()*1E6;
				// GPS 가져오기.
				x = Double.toString(location.getLongitude()).substring(0, 6);
				y = Double.toString(location.getLatitude()).substring(0, 5);				
				
				// Runs the service call synchronously inside this callback, because updateOverlay
				// reads the fields it fills.
				soapData();
				// intValue truncates toward zero, so latitude 37.5 becomes 37500000 microdegrees.
				GeoPoint gp = new GeoPoint( lat.intValue(), lng.intValue());
				mc.setCenter(gp);

				mv.removeView(me);   // the previous fix's marker
				me = new ImageView(mv.getContext());
				me.setImageResource(R.drawable.here_now);
				MapView.LayoutParams p = new MapView.LayoutParams( MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, gp, 1);

				mv.addView(me, p);

				// Must exist before updateOverlay, because populate calls createItem, which
				// appends to it.
				arItem = new ArrayList<MyItem>();

				// If any createItem call throws, the exception reaches the catch below, so no
				// overlay is added and the list is not rebound.
				updateOverlay(location);
				// Runs after updateOverlay so the adapter sees the rows createItem added.
				bindList();
			} catch(Exception ex){
				Log.e("dd", "Error in network call", ex);
			}
		}

		/**
		 * Provider changes are not handled; the listener stays on the provider chosen in onCreate.
		 */
		public void onStatusChanged(String s, int status, Bundle b) {

		}

		public void onProviderDisabled(String s) {

		}

		public void onProviderEnabled(String s) {

		}
	}

	//Custom Overlay
	class BrandLocation extends ItemizedOverlay<OverlayItem>{		
		public BrandLocation(Drawable defaultMarker) {
			super(defaultMarker);	
			boundCenterBottom(defaultMarker);	//marker 아래쪽 중심점
			boundCenter(hereMarker);			//Drawble을 boundary를 중심으로 설정
			// populate() calls size() and createItem() for every index right away, so the result
			// fields and hereMarker must already be set.
			this.populate();								
			
		}

		protected OverlayItem createItem(int i) {

			// Each call re-splits the whole field strings, so building n items splits each string
			// n times.
			String[] sgeox = geox.split("\\|");
			String[] sgeoy = geoy.split("\\|");
			
			String _x =sgeox[i];
			String _y =sgeoy[i];		 //받아온 위도, 경도 각각 따로
			
			// Drops the decimal point, so "127.123456" becomes "127123456". With the six decimals
			// kept by xmlParsing, that is the value in microdegrees. A value with no '.' makes
			// indexOf return -1 and substring throw.
			String ex = _x.substring(0,_x.indexOf("."))+_x.substring(_x.indexOf(".")+1);
			String ey = _y.substring(0,_y.indexOf("."))+_y.substring(_y.indexOf(".")+1);
			
			int tx   = Integer.parseInt( ex );
			int ty   = Integer.parseInt( ey );
														//1E6위도/1E6경도 구글지도용으로 변환
			GeoPoint gp = new GeoPoint( ty, tx);		
														//gp좌표의 txt :
			OverlayItem item = new OverlayItem(gp, Integer.toString(i + 1),cname.split("\\|")[i]);
			// Each pin carries its own marker with its number drawn on it, matching the Num shown
			// in that store's list row.
			item.setMarker(new ImgText(mv.getContext(), Integer.toString(i + 1), R.drawable.bran_mark));
			
			// Every field must have at least i+1 entries, otherwise indexing throws. arItem gains
			// one row per createItem call, in call order.
			MyItem mi = new MyItem(Integer.toString(i + 1),
									cate.split("\\|")[i],
									cname.split("\\|")[i],
									biznum.split("\\|")[i],
									phone.split("\\|")[i],
									addr.split("\\|")[i]
								  );
			
			arItem.add(mi);													
			return(item);
		}
		
		public int size(){
			// An empty geox means no records, though split would still give one empty element.
			return(geox.equals("") ? 0 : geox.split("\\|").length);						//좌표의 개수
		}
		
		public void draw(Canvas canvas, MapView mapView, boolean shadow) { 
		    super.draw(canvas, mapView, false);	 //ovelays내 Shadow 비활성 	 
		}
	}
	
	//Custom BitmapDrawble
	public class ImgText extends BitmapDrawable{
		/**
		 * A second decoded copy of the resource, drawn directly in draw.
		 */
		private Bitmap bitmap;
		private String name;
		private Paint textPaint;
				 
		public ImgText(Context ctx, String strName, int bitmapId) {
			// The resource is decoded twice: once for the superclass and once for the bitmap
			// field.
			super(BitmapFactory.decodeResource(ctx.getResources(), bitmapId));		
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), bitmapId);
			name = strName;
			
			// Bounds start at 0,0 with the bitmap's size. draw places the bitmap at their top-left
			// corner and centres the text within them.
			setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
			textPaint = new Paint();
		}
			
		@Override
		public void draw(Canvas canvas){
			canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, textPaint);
				 
			// The paint is set up before measuring, so getTextWidth uses text size 10.
			textPaint.setTextSize(10);	
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
				 
			int posX = getTextWidth(name)/2;
				 
			int cx = getBounds().width()/2;
			// cy, the vertical middle, serves as the text baseline, so the glyphs sit above the
			// centre line.
			int cy = getBounds().height()/2;
				 
			// For a 30-pixel-wide marker and a label 10 wide, the text starts at x 15 - 5 = 10.
			canvas.drawText(name, cx-posX, cy, textPaint);
				
		}	
			
		int getTextWidth(String text){
			int count = text.length();
			float[] widths = new float[ count ];
			textPaint.getTextWidths(text, widths);
			int textWidth = 0;
			// The compound += casts back to int after each addition, so widths 5.6 and 5.6 give 5
			// and then 10.
			for ( int i = 0; i < count; i++ )
			textWidth += widths[ i ];
				return textWidth;
		}
	}

	//List item's data class
	class MyItem{
		String Num;
		String Cate;
		String Cname;
		String Biz;
		String Phon;
		String addr;
		MyItem(String num, String cate, String cname, String biz, String phon, String adr){
			Num = num;
			Cate = cate;
			Cname = cname;
			Biz = biz;
			Phon = phon;
			addr = adr;
		}
	}
	
	//ListView's Adapter
	class MyListAdapter extends BaseAdapter{
		Context maincon;
		LayoutInflater Inflater;
		/**
		 * The same list object as arItem at bind time. A later fix assigns arItem a new list, and
		 * bindList builds a new adapter for it.
		 */
		ArrayList<MyItem> arSrc;
		int layout;

		public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc){
			maincon = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}
		
		public int getCount() {
			return arSrc.size();
		}

		/**
		 * Returns the store name rather than the MyItem.
		 */
		public String getItem(int position) {
			return arSrc.get(position).Cname;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; every text is set below, so no old values
			// remain.
			if(convertView==null)
			{
				convertView = Inflater.inflate(layout, parent, false);
			}
						
			TextView img = (TextView)convertView.findViewById(R.id.lst_img);
			img.setText(arSrc.get(position).Num);
			
			TextView txt_cname = (TextView)convertView.findViewById(R.id.lst_cname);
			TextView txt_cate = (TextView)convertView.findViewById(R.id.lst_cate);
			TextView txt_addr = (TextView)convertView.findViewById(R.id.lst_addr);
			txt_cname.setText(arSrc.get(position).Cname);
			txt_cate.setText("["+arSrc.get(position).Cate+"]");
			txt_addr.setText(arSrc.get(position).addr);			
			
			RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.lst_item);
			// A new listener is set on every bind, so a recycled row opens the store at its
			// current position.
			rl.setOnClickListener(new View.OnClickListener() {
				Intent intent;			
				@Override
				public void onClick(View v) {
					intent = new Intent();
					intent.setClass(v.getContext(), DetailView.class);
					// DetailView receives the store's business number under the key "biznum".
					intent.putExtra("biznum", arSrc.get(position).Biz);
					
					// startActivity is called on the enclosing MapTool.
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}

}
