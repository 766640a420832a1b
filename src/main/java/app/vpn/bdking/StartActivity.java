package app.vpn.bdking;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.vpn.bdking.core.ExceptionHandler;
import app.vpn.bdking.core.JxApplication;
import app.vpn.bdking.core.OpenVpnService;
import app.vpn.bdking.core.Utils;
import app.vpn.bdking.core.VPNConnector;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdSize;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.util.io.pem.b;

public class StartActivity extends Activity
implements AdapterView.OnItemSelectedListener, View.OnClickListener,ExpireDate.ExpireDateListener{
	
	public static final String jsonlink = b.b("\u5d7f\u9739\u8b1c\u3949\u8b1c\u3949\u8b1c\u98bd\u8b1c\u2f4d\u2f4d\u9424\u76bc\u75e5\u76bc\u75e5\u8b1c\u98bd\u5d7f\u6033\u8b1c\u2f4d\u8b1c\u3949\u5d7f\u925d\u5d7f\u76bc\u5d7f\u32ad\u5d7f\u8e47\u76bc\u8e47\u5d7f\u2f4d\u5d7f\u75e5\u5d7f\u8a82\u76bc\u75e5\u8b1c\u76bc\u5d7f\u6033\u8b1c\u8b1c\u76bc\u75e5\u3949\u8a82\u5d7f\u76bc\u5d7f\u925d\u5d7f\u6033\u5d7f\u8e47\u8b1c\u76bc\u2f4d\u8b1c\u8b1c\u2f4d");
	public static final String duration_link ="https://vpnpanel.example/api/expiration?username=";
	public static final String jxguard = b.b("\u5d7f\u9739\u8b1c\u3949\u8b1c\u3949\u8b1c\u98bd\u8b1c\u2f4d\u2f4d\u9424\u76bc\u75e5\u76bc\u75e5\u8b1c\u98bd\u5d7f\u6033\u8b1c\u2f4d\u8b1c\u3949\u5d7f\u925d\u5d7f\u76bc\u5d7f\u32ad\u5d7f\u8e47\u76bc\u8e47\u5d7f\u2f4d\u5d7f\u75e5\u5d7f\u8a82\u76bc\u75e5\u8b1c\u76bc\u5d7f\u6033\u8b1c\u8b1c\u76bc\u75e5\u3949\u1351\u925d\u5d7f\u3949\u9739\u3949\u76bc\u3949\u6033\u5d7f\u8b1c\u925d\u2f4d\u8b1c\u76bc");
	public static String Ocserv = ":443";
	public static final String boom_menu = "#00c853";
	DecimalFormat df = new DecimalFormat("#.##");
	private AdmobHelper adhelper;
	private ArrayList<Entry> e1, e2;
	private Handler vHandler = new Handler();
	private Button btnConnect = null;
	private BoomMenuButton jxbomb;
	private Thread dataUpdate;
	private TextView txt;
	private TextView mSpeedMeter, Payl,RemainingDays,ConfigVersion,DebugConfig;
	Boolean bVPNButtonDoConnectState = false;
	private int mConnectionState = OpenVpnService.STATE_DISCONNECTED;
	protected List<Long> dList, uList;
	private VPNConnector mConn;
	private VPNConnector mStatusConn;
	EditText mUsername, mPassword;
	private EditText mListenPort, mCustomHead, mHostUrl, mRemoteProxy, mSniHost;
	private Spinner mInjectMethod, mRequestMethod, mUserAgentMethod, mSplitMethod;
	protected RadioButton mNormal, mSplit, mDirect;
	protected CheckBox mKeepAlive;
	protected CheckBox mFrontQ, mBackQ, mForwardHost, mOnlineHost, mReplace, mRotate;
	protected CheckBox mUserAgent, mReferer, mRaw, mTun2Socks, mDualConnect;
	protected ArrayList<Float> mDownload, mUpload;
	protected TextView tvRemote, tvPayload, tvSni, mTunnelMode;
	protected CheckBox mSshMode, mSslMode, mCKeepAlive, mReverseProxy;
	protected LinearLayout uiRemoteAction, uiProxyPayload, uiPayloadAction, uiSniLayout, uiSniAction, uiTunnelType;
	LineChart mChart;
	protected Timer updateMainUi;
	private ScrollView main_scroll_view;
	private ImageView spinner_icon;
	private String TAG;
    public TextView jx;
	public static SharedPreferences sp;
	SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.um");
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        super.onCreate(savedInstanceState);

		setContentView(R.layout.start_activity);
		new JxApplication().initialize(this);
		String packageName = getPackageName();
		String appLabel = getApplicationInfo().loadLabel(getPackageManager()).toString();
		if (!packageName.equals(b.b("\u5d7f\u6033\u8b1c\u98bd\u8b1c\u98bd\u76bc\u8e47\u8b1c\u5d7f\u8b1c\u98bd\u5d7f\u8e47\u76bc\u8e47\u5d7f\u76bc\u5d7f\u3949\u5d7f\u8742\u5d7f\u32ad\u5d7f\u8e47\u5d7f\u8b1c"))) {
			Intent i = getIntent();
			finish();
			startActivity(i);
		}
		if (!appLabel.equals(b.b("\u3949\u76bc\u3949\u3949\u76bc\u98bd\u3949\u8742\u5d7f\u32ad\u5d7f\u8e47\u5d7f\u8b1c"))) {
			Intent i = getIntent();
			finish();
			startActivity(i);
		}
getWindow().setSoftInputMode(
	    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		txt = (TextView) findViewById(R.id.status);
		final OpenConnectHelper helper = new OpenConnectHelper(this);
		adhelper = new AdmobHelper(this);
			adhelper.setMobileAdsId("ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
			adhelper.setBannerView((RelativeLayout) findViewById(R.id.ad_view));
			adhelper.setBannerId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					adhelper.setBannerSize(AdSize.SMART_BANNER);
			adhelper.buildAdsRequest();
			adhelper.loadAdsRequest();
        TextView BuildVersion = (TextView) findViewById(R.id.buildVersion);
		BuildVersion.setText(JxApplication.getBuildVersion());
		ConfigVersion = (TextView) findViewById(R.id.configVersion);
		prefs = JxApplication.getPrefs();
		main_scroll_view = (ScrollView)findViewById(R.id.main_scroll_view);
		DebugConfig = (TextView) findViewById(R.id.debugConfig);
		spinner_icon = (ImageView) findViewById(R.id.server_icon);
	spinner_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					}
			});
		jxbomb = (BoomMenuButton) findViewById(R.id.action_bar_left_bmb);
		jxbomb.setButtonEnum(ButtonEnum.TextOutsideCircle);
		jxbomb.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_2);
		jxbomb.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_2);
		TextOutsideCircleButton.Builder jxupdates = new TextOutsideCircleButton.Builder()
		.normalImageRes(R.drawable.check_updates)
		.normalText("Check Updates")
		.normalTextColor(Color.WHITE)
		.pieceColor(Color.parseColor(boom_menu));
		jxbomb.addBuilder(jxupdates);
		TextOutsideCircleButton.Builder myLogContents = new TextOutsideCircleButton.Builder()
		.normalImageRes(R.drawable.check_logs)
		.normalText("View Logs")
		.normalTextColor(Color.WHITE)
		.pieceColor(Color.parseColor(boom_menu));
     	jxbomb.addBuilder(myLogContents);
		TextOutsideCircleButton.Builder clearData = new TextOutsideCircleButton.Builder()
				.normalImageRes(R.drawable.clear_data)
				.normalText("Clear Data")
				.normalTextColor(Color.WHITE)
				.pieceColor(Color.parseColor(boom_menu));
		jxbomb.addBuilder(clearData);
		jxbomb.setOnBoomListener(new OnBoomListenerAdapter() {
			@Override
			public void onBoomWillShow() {
				super.onBoomWillShow();
			}

});
		jxbomb.setOnBoomListener(new OnBoomListener() {
			@Override
			public void onClicked(int index, BoomButton boomButton) {
				switch (index) {
					case 0:
					manualUpdate();
					Toast.makeText(JxApplication.getContext(), "Checking Updates", Toast.LENGTH_LONG).show();
					break;
					case 1:
				 	goToActivity(VpnLogs.class);
				   	break;
					case 2:
					AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this,R.style.AppCompatAlertDialogStyle);
					builder.setTitle("Clear Setting/data");
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage("Are you sure you want to reset all the data?")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog, final int id) {
											ClearData();
											 mRestart(StartActivity.this);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog, final int id) {
											dialog.cancel();
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();
					break;
				}
			}
			@Override
			public void onBackgroundClick() {
			}

			@Override
			public void onBoomWillHide() {
			}

			@Override
			public void onBoomDidHide() {
			}

			@Override
			public void onBoomWillShow() {
			}

			@Override
			public void onBoomDidShow() {
			}
		});

		RemainingDays = (TextView) findViewById(R.id.validity);
		mSpeedMeter = (TextView) findViewById(R.id.speedmeter);
		btnConnect = (Button) findViewById(R.id.btnConnect);
		btnConnect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				// - IS DISCONNECTED ?
				if (!bVPNButtonDoConnectState
					&& mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
						// - IF USER IS EMPTY STOP START
					if (JxApplication.getUsername().isEmpty()) {
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(JxApplication.getContext(), "Username is Empty", duration);
						toast.show();
					} else if (JxApplication.getPassword().isEmpty()) {
				    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(JxApplication.getContext(), "Password is Empty", duration);
                    toast.show();
					}else{
						bVPNButtonDoConnectState = true;
						helper.setUserCredential(JxApplication.getUsername(),JxApplication.getPassword()).startVPN();
						setUIForStartConnectVPN();
					}
					return;
					} 
				// stop vpn
					mConn.service.stopVPN();
					bVPNButtonDoConnectState = false;
					setUIForStopVPN("Cancelled");
				}
    		});
		// - USER
		mUsername = (EditText) findViewById(R.id.username);
        mUsername.setText(String.valueOf(JxApplication.getUsername()));
		  mUsername.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                JxApplication.setUsername(mUsername.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
            }
        });
		// - PWD
		mPassword = (EditText) findViewById(R.id.password);
		mPassword.setText(JxApplication.getPassword());
		mPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                JxApplication.setPassword(mPassword.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
            }
        });
	    main_scroll_view.requestFocus();
		main_scroll_view.fullScroll( ScrollView.FOCUS_UP);
        Payl = (TextView) findViewById(R.id.pay);
		Payl.setText(JxApplication.getDuMode() ? "Du" : JxApplication.getEtisalatMode() ? "Etisalat" : JxApplication.getWifiMode() ? "Wifi" : "Choose Network");
        Payl.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View p1) {
	if (mConnectionState == OpenVpnService.STATE_CONNECTED) {
		Toast.makeText(JxApplication.getContext(), "Please Disconnect VPN First", Toast.LENGTH_LONG).show();
	}
	else {
		doPayloads();
	}
	}
});
     	mChart = (LineChart) findViewById(R.id.JxChart);
		mDownload = new ArrayList<Float>();
		mUpload = new ArrayList<Float>();
		setGraph();
		liveData();
try {
	parseW();
} catch (Exception e) {
	Log.e(TAG, e.toString());
	w();
}
	}
	    private void kill_torrent() {
        try {
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        StartActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
                                            timer.cancel();
                                            return;
                                        }
                                        jxStopVPN();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    }
                }, 800, 800);
            if (mConnectionState == OpenVpnService.STATE_DISCONNECTED) {

                timer.cancel();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
	
	    public String antiTorrentCount() {
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        Set<String> installedPackages = new HashSet<String>();
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo packageInfo = pList.get(i);
            installedPackages.add(packageInfo.packageName);
        }
        String[] toCheck = getResources().getStringArray(R.array.bypass_package_name);
        int forbidden = 0;
        for (int i = 0; i < toCheck.length; i++) {
            if (installedPackages.contains(toCheck[i])) {
                forbidden++;
            }
        }
		return Integer.toString(forbidden);
    }
	    private void antiTorrent() {
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        Set<String> installedPackages = new HashSet<String>();
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo packageInfo = pList.get(i);
            installedPackages.add(packageInfo.packageName);
        }
        String[] toCheck = getResources().getStringArray(R.array.bypass_package_name);
        for (int i = 0; i < toCheck.length; i++) {
            if (installedPackages.contains(toCheck[i])) {
                final String name = toCheck[i];
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + name));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                }
Toast.makeText(this, "Please Uninstall Torrent", Toast.LENGTH_LONG).show();
            }
        }
    }
	
	public String antiSnifferCount() {
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        Set<String> installedPackages = new HashSet<String>();
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo packageInfo = pList.get(i);
            installedPackages.add(packageInfo.packageName);
        }
        String[] toCheck = getResources().getStringArray(R.array.sniffer_apps);
        int forbidden = 0;
        for (int i = 0; i < toCheck.length; i++) {
            if (installedPackages.contains(toCheck[i])) {
                forbidden++;
            }
        }
		return Integer.toString(forbidden);
    }
	    private void antiSniffer() {
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> pList = pm.getInstalledPackages(0);
        Set<String> installedPackages = new HashSet<String>();
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo packageInfo = pList.get(i);
            installedPackages.add(packageInfo.packageName);
        }
        String[] toCheck = getResources().getStringArray(R.array.sniffer_apps);
        for (int i = 0; i < toCheck.length; i++) {
            if (installedPackages.contains(toCheck[i])) {
                final String name = toCheck[i];
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + name));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                }
                Toast.makeText(this, "Please Uninstall Sniffers", Toast.LENGTH_LONG).show();
            }
        }
    }
	    private void jxStopVPN() {
        if (Integer.parseInt(antiSnifferCount()) > 0) {
			bVPNButtonDoConnectState = false;
		    setUIForStopVPN("Cancelled");
        }
        if (Integer.parseInt(antiTorrentCount()) > 0) {
			bVPNButtonDoConnectState = false;
		    setUIForStopVPN("Cancelled");
        }
    }
	// - Anti Torrent and Sniffers //
	private void jxAntiTorrent() {
        if (Integer.parseInt(antiSnifferCount()) > 0) {
			bVPNButtonDoConnectState = false;
		    setUIForStopVPN("Cancelled");
            antiSniffer();
        }
        if (Integer.parseInt(antiTorrentCount()) > 0) {
			bVPNButtonDoConnectState = false;
		    setUIForStopVPN("Cancelled");
            antiTorrent();
        }
    }
	// - checkon off function //
	protected final RadioButton jxFunction(View l, int id) {
        RadioButton c = (RadioButton) l.findViewById(id);
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					switch (buttonView.getId()) {

						case R.id.xDu:
						JxApplication.setDuMode(rb_DU.isChecked());
						randomIPs();
                        if (rb_DU.isChecked() == true) {
                            rb_ETISALAT.setChecked(false);
                            rb_WIFI.setChecked(false);
                        }
						break;

						case R.id.xEtisalat:
						randomIPs();
						JxApplication.setEtisalatMode(rb_ETISALAT.isChecked());
						if (rb_ETISALAT.isChecked() == true) { rb_DU.setChecked(false); rb_WIFI.setChecked(false); }
						break;

						case R.id.xWifi:
						randomIPs();
						JxApplication.setWifiMode(rb_WIFI.isChecked());
						if (rb_WIFI.isChecked() == true) { rb_DU.setChecked(false); rb_ETISALAT.setChecked(false); }
						break;

					}
				}
			});
        return c;
    }
	// - PAYLOAD SELECTOR DIALOG //
	private void doPayloads() {
        final Dialog dialog = new Dialog(this,R.style.DialogStyle);
         View l = this.getLayoutInflater().inflate(R.layout.payloads, null);
        dialog.setContentView(l);
		rb_DU = jxFunction(l, R.id.xDu);rb_DU.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					parsePayl();
                    dialog.dismiss();  
				}
			});
		rb_ETISALAT = jxFunction(l, R.id.xEtisalat); rb_ETISALAT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					parsePayl();
					dialog.dismiss();   
				}
			});
			rb_WIFI = jxFunction(l, R.id.xWifi); rb_WIFI.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					parsePayl();
					dialog.dismiss();   
					}
			});

        rb_DU.setChecked(JxApplication.getDuMode());
        rb_ETISALAT.setChecked(JxApplication.getEtisalatMode());
		rb_WIFI.setChecked(JxApplication.getWifiMode());
        
        dialog.show();
    }
	    public void parsePayl() {
       Payl.setText(JxApplication.getDuMode() ? "Du" : JxApplication.getEtisalatMode() ? "Etisalat" : JxApplication.getWifiMode() ? "Wifi" : "VPN");
    }
	private RadioButton rb_DU,rb_WIFI,rb_ETISALAT;
	public int getRandomNumberBetween(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
	private void randomIPs() {
		debug();
 	   if (JxApplication.getDuMode()) {
try {
    JSONObject config = new JSONObject(Utils.readFile(this, "w"));
    JSONArray duServers = config.getJSONArray("DU");
   int ranCount = getRandomNumberBetween(0, duServers.length() - 1);
   JSONObject du = duServers.getJSONObject(ranCount);
try {
	JxApplication.setServer(du.getString("Server") + Ocserv);
} catch (Exception e) {
	JxApplication.setServer(du.getString("Server") + Ocserv);
	}
	}catch (Exception e){}
 	   }
 	   else if (JxApplication.getEtisalatMode()) {
try {
    JSONObject config = new JSONObject(Utils.readFile(this, "w"));
    JSONArray etisalatServers = config.getJSONArray("ETISALAT");
    int ranCount = getRandomNumberBetween(0, etisalatServers.length() - 1);
    JSONObject etisalat = etisalatServers.getJSONObject(ranCount);
    try {
		JxApplication.setServer(etisalat.getString("Server") + Ocserv);
	} catch (Exception e) {
		JxApplication.setServer(etisalat.getString("Server") + Ocserv);
	}
}catch (Exception e){}
 	   }
 	   else if (JxApplication.getWifiMode()) {
try {
    JSONObject config = new JSONObject(Utils.readFile(this, "w"));
    JSONArray wifiServers = config.getJSONArray("WIFI");
    int ranCount = getRandomNumberBetween(0, wifiServers.length() - 1);
    JSONObject wifi = wifiServers.getJSONObject(ranCount);
    try {
		JxApplication.setServer(wifi.getString("Server") + Ocserv);
	} catch (Exception e) {
		JxApplication.setServer(wifi.getString("Server") + Ocserv);
	}
}catch (Exception e){}
	   }
	   try {
	   String configVersion = new JSONObject(Utils.readFile(this, "w")).getString("ConfigVersion");
	   ConfigVersion.setText(configVersion);
	   } 
 catch (JSONException e) {
  Log.e(TAG, "parse json error");
}
	}
// - ADD UI FOR START CONNECT VPN //
	public void setUIForStartConnectVPN() {
		initShowExpireDate();

    }
	// - ADD UI FOR CONNECTING
	public void setUIForVPNConnecting() {
		initShowExpireDate();
		btnConnect.setText("Connecting");
		btnConnect.setBackgroundResource(R.drawable.round_darkyellow_button);
    }
	// - ADD UI FOR VPN CONNECTED //
	public void setUIForVPNConnected() {
        initShowExpireDate();
		btnConnect.setText("Disconnect");
		btnConnect.setBackgroundResource(R.drawable.round_darkgreen_button);
		bVPNButtonDoConnectState = true;
		mUsername.setEnabled(false);
		mPassword.setEnabled(false);
		if (JxApplication.getUsername().isEmpty()
			&& JxApplication.getPassword().isEmpty()
			&& JxApplication.getServer().isEmpty()) {
			JxApplication.setUsername(mUsername.getText().toString());
			JxApplication.setPassword(mPassword.getText().toString());
		} else {
			serverSave();
		}
		// - UI
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(JxApplication.getContext(), "Connected Successfully!", duration);
        toast.show();
    }
	// -	Parsing w	-- //
	private void parseW() {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode bundled = null;
		JsonNode current = null;
		try {
			current = mapper.readTree(openFileInput("w"));
			bundled = mapper.readTree(getAssets().open("w"));
			} catch (IOException e) {
            Log.e(TAG,e.toString());
			w();
		}
		Double current_w = current.get("ConfigVersion").asDouble();
		Double bundledVersion = bundled.get("ConfigVersion").asDouble();
		   if ( bundledVersion > current_w ) {
										w();
									} 
								   else {
									   try {
									    String Serv = current.get("Servers").asText();
									    Log.e(TAG,Serv);
									    List<Servers>lists = mapper.readValue(current.get("Servers").traverse(),
											new TypeReference<ArrayList<Servers>>() {});
							} catch (Exception e) {
                                Log.e(TAG,e.toString());
							}
					   }
	}
	// - ADD UI FOR STOP VPN //
	public void setUIForStopVPN(String state) {
        randomIPs();
        btnConnect.setText("Connect");
		btnConnect.setBackgroundResource(R.drawable.round_red_button);
		mUsername.setEnabled(true);
		mPassword.setEnabled(true);
		stopVPN();
		bVPNButtonDoConnectState = false;
    } 
	private void ClearData() {
        try {
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                Toast toast = Toast.makeText(getApplicationContext(), "Reset all data!" , Toast.LENGTH_LONG);
                toast.show();
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void checkDur() {
		Toast.makeText(JxApplication.getContext(), "Check Duration", Toast.LENGTH_LONG).show();
    	initShowExpireDate();
        String jxurl = duration_link + JxApplication.getUsername();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(jxurl));
        startActivity(intent);
    }
    public void statusClick(View view) {
        checkDur();
    }
    public void clickdate(View view) {
        checkDur();
    }
	private void initShowExpireDate() {
	        String url = String.format(duration_link + "%s", JxApplication.getUsername());
    	    ExpireDate expireDate = new ExpireDate();
        	expireDate.setUrl(url);
        	expireDate.setExpireDateListener(this);
// - Only query the expiry date when a network is connected.
        	if (isNetworkConnected()) expireDate.start();
    	}
	@Override
	public void onExpireDate(String date) {
        	JxApplication.setDuration(String.format("Validity: %s",  RemainDays(date)) + " Days Left");
    	}
	public long RemainDays(String date) {
	    String dateBreak[] = date.split(" ")[0].split("-");
		// date starts with yyyy-MM-dd
		Calendar mCal = Calendar.getInstance();
		mCal.set(Integer.parseInt(dateBreak[0]), Integer.parseInt(dateBreak[1]) - 1, Integer.parseInt(dateBreak[2]));
		Calendar otherCal = Calendar.getInstance();
		long remain = mCal.getTimeInMillis() - otherCal.getTimeInMillis();
		remain = remain / (1000 * 60 * 60 * 24);
		return remain;}
	@Override
	public void onAuthFailed(String status){JxApplication.setDuration("Account Invalid or Expired");}
	private boolean isNetworkConnected() {
    	    ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    NetworkInfo ni = cm.getActiveNetworkInfo();
		    return ni != null && ni.isConnected();
    	}
	private void goToActivity(Class<?> clazz) {
	Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
	public void debug() {
DebugConfig.setText("**** SERVER ****\n" + JxApplication.getServer());
	}
	private void saveConfig() {
	    serverSave();
			//	Jx Saving Login User/Pass
			JxApplication.setUsername(mUsername.getText().toString());
			JxApplication.setPassword(mPassword.getText().toString());
	}
	public void liveData() {
		{
	        dataUpdate = new Thread(new Runnable() {
	            @Override
			    public void run() {
	                // Posts a UI refresh to the main thread every second until the thread is renamed "stopped".
		                while (!dataUpdate.getName().equals("stopped")) {
	                    vHandler.post(new Runnable() {
		                        @Override
				                public void run() {
		                            try {
										randomIPs();
										RemainingDays.setText(JxApplication.getDuration());
										addDataSet();
		                            } catch (Exception e) {
		                                e.printStackTrace();
		                            }
		                        }
		                    });
	                    try {
	                        Thread.sleep(1000);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        });
	        dataUpdate.setName("started");
			dataUpdate.start();
	    }
	}
	private void setGraph() {
			dList = StoredData.downloadList;
			uList = StoredData.uploadList;
			setSpeed();
			e1 = new ArrayList<Entry>();
			e2 = new ArrayList<Entry>();
			float max = 0;
			float downloadSet;
			float uploadSet;
			for (int i = 0; i < dList.size(); i++) {
				Log.e("testing", String.valueOf(dList.size()));
				// Converting to KB
				downloadSet = (dList.get(i)) / 1024f;
				uploadSet = (uList.get(i)) / 1024f;
				// Append Chart with Entry
				e1.add(new Entry(i, downloadSet));
				e2.add(new Entry(i, uploadSet));
				if (max < downloadSet) {
					max = downloadSet;
					}
				if (max < uploadSet) {
					max = uploadSet;
					}
				}
			//Master
			float below = 0;
			if (max < 256) {
				below = 512;
				} else {
				below = 1024;
				}
			//D
			LineDataSet s1 = new LineDataSet(e1, "Download");
			s1.setLineWidth(1f);
			s1.setCircleRadius(1f);
			s1.setDrawValues(false);
			s1.setColor(Color.parseColor("#4caf50"));
			s1.setCircleColor(Color.TRANSPARENT);
			s1.setCircleColorHole(Color.TRANSPARENT);
			//U
			LineDataSet s2 = new LineDataSet(e2, "Upload");
			s2.setLineWidth(1f);
			s2.setCircleRadius(1f);
			s2.setDrawValues(false);
			s2.setColor(Color.parseColor("#e91d62"));
			s2.setCircleColor(Color.TRANSPARENT);
			s2.setCircleColorHole(Color.TRANSPARENT);
			//SET
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(s2); dataSets.add(s1);
			String verticalThreshold = df.format(max) + " KB/s";
			LimitLine limitLine = new LimitLine(max, verticalThreshold);
			limitLine.setLineWidth(1f);
			limitLine.enableDashedLine(10f, 10f, 0f);
			limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
			limitLine.setTextSize(6f);
			limitLine.setTypeface(Typeface.DEFAULT);
			//XA
			final XAxis xAxis = mChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(true);
			xAxis.setDrawAxisLine(true);
			xAxis.setLabelCount(11, true);
			xAxis.setTextSize(2f);
			xAxis.setAxisMinValue(0f);
			xAxis.setAxisMaxValue(299f);
			xAxis.setDrawLabels(false);
			xAxis.setTypeface(Typeface.DEFAULT);
			xAxis.enableGridDashedLine(5f, 5f, 1f);
//YA
YAxis leftAxis = mChart.getAxisLeft();
leftAxis.setLabelCount(9, true);
leftAxis.setAxisMaxValue(below);
leftAxis.setAxisMinValue(0);
leftAxis.setAxisMinValue(0f); // this replaces setStartAtZero(true)
leftAxis.setTextSize(2f);
leftAxis.enableGridDashedLine(5f, 5f, 1f);
leftAxis.removeAllLimitLines();
leftAxis.addLimitLine(limitLine);
leftAxis.setDrawLimitLinesBehindData(true);
YAxis rightAxis = mChart.getAxisRight();
rightAxis.setEnabled(true);
rightAxis = mChart.getAxisRight();
rightAxis.enableGridDashedLine(5f, 5f, 1f);
rightAxis.setLabelCount(9, true);
rightAxis.setTextSize(2f);
rightAxis.setDrawGridLines(false);
rightAxis.setAxisMaxValue(1024f);
rightAxis.setAxisMinValue(0);
// Sets
LineData lineData = new LineData(dataSets);
mChart.setData(lineData);
mChart.setDrawGridBackground(true);
mChart.setGridBackgroundColor(Color.TRANSPARENT);
mChart.setTouchEnabled(false);
mChart.getViewPortHandler().setMaximumScaleX(5f);
mChart.getViewPortHandler().setMaximumScaleY(5f);
mChart.getDescription().setEnabled(false);
mChart.getLegend().setEnabled(false); // Hide the legend
}
	private void addDataSet() {
			float below = 0.0f;
			float max = 0;
			float downloadSet;
			float uploadSet;
			LineData data = mChart.getData();
				Log.e("datatest",String.valueOf(StoredData.downloadList.size()));
			if (data != null) {
				dList = StoredData.downloadList;
				uList = StoredData.uploadList;
				e1 = new ArrayList<Entry>();
				e2 = new ArrayList<Entry>();
				setSpeed();
				for (int i = 0; i < dList.size(); i++) {
					downloadSet = (dList.get(i)) / 1024f;
					uploadSet = (uList.get(i)) / 1024f;
					e1.add(new Entry(i, downloadSet));
					e2.add(new Entry(i, uploadSet));
					if (max < downloadSet) {
						max = downloadSet;
						}
					if (max < uploadSet) {
						max = uploadSet;
						}
					}
				// Dynamic axis range and label unit
				float verticalLimiteText = 0;
				String verticalIndicator = "";
				if (max <= 224) {
					below = 256;
					verticalLimiteText = max;
					verticalIndicator = " KB/s";
					} else if (max <= 256) {
					below = 512;
					verticalLimiteText = max;
					verticalIndicator = " KB/s";
					} else if (max <= 896) {
					below = 1024;
					verticalLimiteText = max;
					verticalIndicator = " KB/s";
					} else if (max < 1024) {
					below = 2048;
					verticalLimiteText = max;
					verticalIndicator = " KB/s";
					} else if (max < 8 * 224) {
					below = 2048;
					verticalLimiteText = ((max / 1024) / 1);
					verticalIndicator = " MB/s";
					} else if (max < 8 * 448) {
					below = 4096;
					verticalLimiteText = ((max / 1024) / 1);
					verticalIndicator = " MB/s";
					} else if (max < 8 * 896) {
					below = 8192;
					verticalLimiteText = ((max / 1024) / 1);
					verticalIndicator = " MB/s";
					} else if (max < 8 * 1792) {
					below = 16384;
					verticalLimiteText = ((max / 1024) / 1);
					verticalIndicator = " MB/s";
					} else {
					below = 32768;
					verticalLimiteText = ((max / 1024) / 1f);
					verticalIndicator = " MB/s";
					}
LineDataSet s2 = new LineDataSet(e2, "Download");
s2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
s2.setCubicIntensity(0.2f);
s2.setDrawFilled(true);
s2.setDrawValues(false);
s2.setFillColor((Color.parseColor("#FF0078")));
s2.setFillAlpha(2000);
s2.setLineWidth(0f);
s2.setCircleRadius(0f);
s2.setDrawValues(false);
s2.setColor(Color.parseColor("#4caf50"));
s2.setCircleColor(Color.TRANSPARENT);
s2.setCircleColorHole(Color.TRANSPARENT);
s2.setDrawCircleHole(false);
LineDataSet s1 = new LineDataSet(e1, "Upload");
s1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
s1.setCubicIntensity(0.2f);
s1.setDrawFilled(true);
s1.setDrawValues(false);
s1.setFillColor(Color.parseColor("#4caf50"));
s1.setFillAlpha(2000);
s1.setLineWidth(0f);
s1.setCircleRadius(0f);
s1.setColor((Color.parseColor("#FF0078")));
s1.setCircleColor(Color.TRANSPARENT);
s1.setCircleColorHole(Color.TRANSPARENT);
s1.setHighLightColor(Color.rgb(0, 102, 0));
s1.setDrawValues(false);
s1.setDrawCircleHole(false);
//Dynamic L1
String verticalThreshold = df.format(verticalLimiteText) + verticalIndicator;
LimitLine limitLine = new LimitLine(max, verticalThreshold);
limitLine.setLineWidth(1f);
limitLine.enableDashedLine(10f, 10f, 0);
limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
limitLine.setTextSize(6);
limitLine.setTextColor(Color.BLACK);
limitLine.setLineColor(Color.TRANSPARENT);
limitLine.setTypeface(Typeface.DEFAULT);
final XAxis xAxis = mChart.getXAxis();
xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
xAxis.setDrawGridLines(true);
xAxis.setDrawAxisLine(true);
xAxis.setLabelCount(11, true);
xAxis.setTextSize(2f);
xAxis.setAxisMinValue(0f);
xAxis.setAxisMaxValue(299f);
xAxis.setDrawLabels(true);
xAxis.setTypeface(Typeface.DEFAULT);
xAxis.setTextColor(Color.BLACK);
xAxis.enableGridDashedLine(5f, 5f, 1f);
//YA1
YAxis leftAxis = mChart.getAxisLeft();
leftAxis.setLabelCount(5, true);
leftAxis.setAxisMaxValue(below);
leftAxis.setAxisMinValue(0); // this replaces setStartAtZero(true)
leftAxis.enableGridDashedLine(5f, 5f, 1f);
leftAxis.removeAllLimitLines();
leftAxis.addLimitLine(limitLine);
leftAxis.setDrawLimitLinesBehindData(true);
leftAxis.setTextColor(Color.BLACK);
leftAxis.setTextSize(2f);
//RA
YAxis rightAxis = mChart.getAxisRight();
rightAxis.setEnabled(true);
rightAxis = mChart.getAxisRight();
rightAxis.setLabelCount(5, true);
rightAxis.setAxisMaxValue(below / 1024);
rightAxis.setAxisMinValue(0);
rightAxis.enableGridDashedLine(5f, 5f, 1f);
rightAxis.setDrawGridLines(false);
rightAxis.setTextSize(2f);
rightAxis.setTextColor(Color.BLACK);
data.removeDataSet(0);
data.removeDataSet(1);
data.clearValues();
data.addDataSet(s1);
data.addDataSet(s2);
data.notifyDataChanged(); // let the data know a dataSet changed
//Left Top
Legend legend = mChart.getLegend();
legend.setTextSize(6f);
legend.setTypeface(Typeface.SERIF);
legend.setTextColor(Color.TRANSPARENT);
legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
legend.setEnabled(false); // Hide the legend
mChart.getDescription().setEnabled(false);
mChart.setData(data);
mChart.getViewPortHandler().setMaximumScaleX(5f);
// sets the maximum Y scale for the chart
mChart.getViewPortHandler().setMaximumScaleY(5f);
// let the chart know it's data has changed
mChart.notifyDataSetChanged();
mChart.invalidate(); // refresh
}
}
	public void setSpeed() {
		Long setDownload = StoredData.downloadSpeed;
		Long setUpload = StoredData.uploadSpeed;
		String setString;
		// DOWNLOAD
		if (setDownload < 1024) {
			setString = setDownload + " B/s";
			} else if (setDownload < 1024 * 1024) {
			setDownload = setDownload / 1024;
			setString = df.format(setDownload) + " KB/s";
			} else if (setDownload >= 1024 * 1024) {
			setString = df.format(((double) setDownload / 1048576.0))
										   + " MB/s";
			}
		// UPLOAD
		if (setUpload < 1024) {
			setString = setUpload + " B/s";
			} else if (setUpload < 1024 * 1024) {
			setUpload = setUpload / 1024;
			setString = df.format(setUpload) + " KB/s";
			} else if (setUpload >= 1024 * 1024) {
			setString = df.format(((double) setUpload / 1048576.0))
										   + " MB/s";
			}
		}
	public int getCurrentVersionCode() {
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
		}
	private void JxGuard() {
		try {
			URL url = new URL(jxguard);
			ObjectMapper mapper = new ObjectMapper();
			// update check
			final int currentVersionCode = getCurrentVersionCode();
			JxGuardChecker updateChecker = new JxGuardChecker(this,mapper, url);
			updateChecker.setResponseListener(new UpdateJxResponse() {
					@Override
					public void onUpdateJxResponse(final JsonNode node) {
						Double apkVersion = node.get("ApkVersion").asDouble();
						// --- We have a newer version
						if (apkVersion > currentVersionCode) {
							try {
								// set the message to display
								AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
								builder.setTitle("New Version!");
								builder.setIcon(R.drawable.ic_launcher);
								builder.setMessage(node.get("ApkMsg").asText())
									.setPositiveButton(
									"Update",
									new DialogInterface.OnClickListener() {
										public void onClick(
											final DialogInterface dialog,
											final int id) {
											String Jxupd = node.get("ApkUrl").asText();
											Intent Jx_update = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(Jxupd));
											startActivity(Jx_update);
										}
									});
								// show alert dialog
								final AlertDialog alert = builder.create();
								alert.show();
							} catch (Exception e) {
                                Log.e(TAG,e.toString());
							}
						}
                        // - Notice
                        int Jxdev = node.get("Message").asInt();
						if (Jxdev == 1) {
							try {
								JxApplication.setJxGuard(true);
								JxApplication.setDevMsg(node.get("DevMsg").asText());
								// set the message to display
								AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
								builder.setTitle("Developer Message !");
								builder.setIcon(R.drawable.ic_launcher);
								builder.setMessage(node.get("DevMsg").asText())
									.setPositiveButton("Okay", null);
								// show alert dialog
								final AlertDialog alert = builder.create();
								alert.show();
							} catch (Exception e) {
                                Log.e(TAG,e.toString());
							}
						} else {
							JxApplication.setJxGuard(false);
						}
                        // - Virus flag
                        int Jxvirus = node.get("Virus").asInt();
                        if (Jxvirus == 1) {
                                try {
                                    JxApplication.setVirus(true);
                                } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                    }
                        } else {
                            JxApplication.setVirus(false);
                        }
                        // - StopVPN
						int StopVPN = node.get("StopVPN").asInt();
						if (StopVPN == 1) {
							try {
								JxApplication.setStopVPN(true);
								JxApplication.setDevMsg(node.get("DevMsg").asText());
							} catch (Exception e) {
								Log.e(TAG, e.toString());
								}
						} else {
							JxApplication.setStopVPN(false);
							}
					}
				});		updateChecker.execute();} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
private void manualUpdate(){
	 try {
            URL url = new URL(jsonlink);
            final ObjectMapper mapper = new ObjectMapper();
			JsonNode current = null;
            final Context appContext = getApplicationContext();
            try {
                current = mapper.readTree(openFileInput("w"));
            } catch (IOException e) {
                Log.e(TAG, e.toString());
				w();
            }
            final Double current_w = current.get("ConfigVersion").asDouble();
            UpdateCheckerManual updateChecker = new UpdateCheckerManual(getApplicationContext(), mapper, url);
            updateChecker.setResponseListenerManual(new UpdateResponseManual() {
                    @Override
                    public void onUpdateResponseManual(final JsonNode node) {
                        Double onlineVersion = node.get("ConfigVersion").asDouble();
                        if (onlineVersion > current_w) {
							// set the message to display
							AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
							builder.setTitle("Updates Available");
							builder.setIcon(R.drawable.ic_launcher);
							builder.setMessage(node.get("ConfigUpdateMsg").asText())
								.setPositiveButton(
								"Update",
								new DialogInterface.OnClickListener() {
									public void onClick(
										final DialogInterface dialog,
										final int id) {
										try {
                                            //	Disable Jx Vpn
											setUIForStopVPN("Cancelled");
											//	Jx Save Updated W
                                            mapper.writeValue(appContext.openFileOutput("w", Context.MODE_PRIVATE), node);
                                            //	Jx reset this app
											mRestart(StartActivity.this);
										} catch (IOException e) {
											Log.e(TAG, e.toString());
										}
									}
								})
								.setNegativeButton("Cancel",null);
								//show alert dialog
								final AlertDialog alert = builder.create();alert.show();
							} else {
								Toast.makeText(StartActivity.this,"\ud83d\ude04 Config Version is Updated \ud83d\ude04", Toast.LENGTH_SHORT).show();
							}
					}
                });
            updateChecker.execute();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
}
	private void autoUpdate() {
		    try
		    {
		      URL url = new URL(jsonlink);
		      final ObjectMapper mapper = new ObjectMapper();
		      JsonNode current = null;
		      final Context appContext = getApplicationContext();
		      try
		      {
		        current = mapper.readTree(openFileInput("w"));
		      }
		      catch (IOException e)
		      {
		          Log.e(TAG, e.toString());
		    	  w();
		      }
              final Double current_w = current.get("ConfigVersion").asDouble();
		      UpdateChecker updateChecker = new UpdateChecker(getApplicationContext(), mapper, url);
		      updateChecker.setResponseListener(new UpdateResponse()
		      {
				@Override
				public void onUpdateResponse(final JsonNode node)
				{
					  Double onlineVersion = node.get("ConfigVersion").asDouble();
					  if (onlineVersion > current_w) {
						  try {
							  // Disable Jx Vpn
							  setUIForStopVPN("Cancelled");
							  // Jx Save Updated W
							  mapper.writeValue(appContext.openFileOutput("w", Context.MODE_PRIVATE), node);
							  // Jx reset this app
							  mRestart(StartActivity.this);
							  } catch (IOException e) {
					            Log.e(TAG, e.toString());
						      }
					        }
						}
					});
		      updateChecker.execute();
		    }
		    catch (Exception e)
		    {
		      Log.e(TAG, e.toString());
		    }
		  }
	private void w() {
	try {
		String write = "w";
		/** Read from asset **/
		final int size = 1024;
		byte[] buffer = new byte[size];
		InputStream in = getAssets().open(write);
		/** Write file **/
		OutputStream out = openFileOutput(write, Context.MODE_PRIVATE);
		while(true)
		{
			int readCount = in.read(buffer);
			if(readCount <= 0){break;}
			out.write(buffer, 0, readCount);	
			}
			in.close();
			out.flush();
			out.close();
			mRestart(getApplicationContext());
		} catch (Exception e) {
        Log.e(TAG,e.toString());
		}
	}
    public void mRestart(Context c) {
        try {
            if (c != null){
                PackageManager PM = c.getPackageManager();
                if (PM != null) {
                    Intent mStartActivity = PM.getLaunchIntentForPackage(c.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = android.os.Process.myPid();
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mAlarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
// - OnResume //
	@Override
	protected void onResume() {
        super.onResume();
		autoUpdate();
		JxGuard();
		  if (prefs.getBoolean("firstrun", true)) {
	       try
            {  
                JxApplication.setDuMode(true);
				Intent i = getIntent();
				finish();
				startActivity(i);
            }
           catch (Exception localException)
            {
            Toast.makeText(getApplicationContext(), localException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            } 
            prefs.edit().putBoolean("firstrun", false).commit();
        }
		dataUpdate.setName("started");
		Log.e("astatus","onResume");
        if (!dataUpdate.isAlive()) {
			liveData();
			}
			jxAntiTorrent();
			try {
				if (JxApplication.getVirus()) {
					Intent i = getIntent();
					finish();
					startActivity(i);
					     }
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
        mStatusConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                service.startActiveDialog(StartActivity.this);
                txt.setText(service.getConnectionStateName());
                updateUI(service);
            }
        };

        mConn = new VPNConnector(this, false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUISpeedmeter(service);
            }
        };
    }
	private void updateUI(OpenVpnService service) {
        int status = service.getConnectionState();
        if (mConnectionState != status) {
            if (status == OpenVpnService.STATE_DISCONNECTED) {
                setUIForStopVPN("VPN is disconnected");
            } else if (status == OpenVpnService.STATE_CONNECTING) {
                // connection begin
                setUIForVPNConnecting();
            } else if (status == OpenVpnService.STATE_CONNECTED) {
                setUIForVPNConnected();
				kill_torrent();
				}
            if (status == OpenVpnService.STATE_DISCONNECTED) {
                debug();
                mUsername.setEnabled(true);
                mPassword.setEnabled(true);
            } else if (mConnectionState == OpenVpnService.STATE_DISCONNECTED) {
				// on start connect
				saveConfig();
				autoUpdate();
				debug();
                mUsername.setEnabled(false);
                mPassword.setEnabled(false);
					try {
						if ( JxApplication.getJxGuard() ) {
							// set the message to display
							AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
							builder.setTitle("Developer Message !");
							builder.setIcon(R.drawable.ic_launcher);
							builder.setMessage(JxApplication.getDevMsg())
								.setPositiveButton("Okay", null);
							// show alert dialog
							final AlertDialog alert = builder.create();
							alert.show();
						}
						if ( JxApplication.getStopVPN() ) {
							// set the message to display
							AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
							builder.setTitle("Developer Message !");
							builder.setIcon(R.drawable.ic_launcher);
							builder.setMessage("Start Button Disabled\n"+"by Dev.\n\n"+"Message:\n"+ JxApplication.getDevMsg())
								.setPositiveButton("Okay", null)
								;
							// show alert dialog
							final AlertDialog alert = builder.create();
							alert.show();
							setUIForStopVPN("Cancelled");
						}
                    } 
					catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
            }
            mConnectionState = status;
        }
    }
    private synchronized void updateUISpeedmeter(OpenVpnService service) {
        if (service != null) {
            int status = service.getConnectionState();
            String totalText = "";
            if (status == OpenVpnService.STATE_CONNECTED) {
                totalText = "  " + mConn.getByteCountSummary();
            }
			mSpeedMeter.setText(totalText);
            mSpeedMeter.setTextColor(Color.BLACK);
            mSpeedMeter.setTextSize(8);
        }
    }
	@Override
	protected void onPause() {
		mConn.stopActiveDialog();
		mConn.unbind();
		mStatusConn.unbind();
		super.onPause();
		dataUpdate.setName("stopped");
		Log.e("astatus","onPause");
	}
	private void stopVPN(){
		try {
			mConn.service.stopVPN();
		} catch (Exception e) {
	 }
 }
	@Override
	public void onClick(final View view) {
	}
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {}
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
    }
	private void serverSave() {
	}
	class PackageSettingsClickListener implements DialogInterface.OnClickListener {
        private final StartActivity activity = StartActivity.this;
        private final String name;

        PackageSettingsClickListener(String name) {
            this.name = name;
		    }

        public void onClick(DialogInterface dialog, int i) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + name));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                activity.startActivity(intent);
		        }
	    }
    }
	static class Servers {
		public String Proxy;
		public String Location;
		public String Server;
		public String Name;
		public Servers(){}
	}
	class UpdateChecker extends AsyncTask<String, String, JsonNode>
    {
        private String TAG = "CheckUpdates";
        private Context mContext;
        private URL mUrl;
        private UpdateResponse mResponse = null;
        private ObjectMapper mapper;

        public UpdateChecker(Context context, ObjectMapper om, URL url){
            mContext = context;
            mUrl = url;
            mapper = om;
        }
        public void setResponseListener(UpdateResponse response){
            mResponse = response;
        }

        @Override
        protected JsonNode doInBackground(String... params)
        {
            Log.d(TAG, "Starting update...");
            JsonNode node = null;
            try {
                node = mapper.readTree(mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return node;
        }

        @Override
        protected void onPostExecute(JsonNode node)
        {
            if(node != null)
            {
                mResponse.onUpdateResponse(node);
            }
        }
    }

    interface UpdateResponse
    {
        public void onUpdateResponse(JsonNode node);
    }
	// Manual Checker
    class UpdateCheckerManual extends AsyncTask<String, String, JsonNode>
    {
        private String TAG = "ManualCheckUpdates";
        private Context mContext;
        private URL mUrl;
        private UpdateResponseManual mResponseManual = null;
        private ObjectMapper mapper;

        public UpdateCheckerManual(Context context, ObjectMapper om, URL url){
            mContext = context;
            mUrl = url;
            mapper = om;
        }
        public void setResponseListenerManual(UpdateResponseManual responseManual){
            mResponseManual = responseManual;
        }

        @Override
        protected JsonNode doInBackground(String... params)
        {
            Log.d(TAG, "Starting manual update...");
            JsonNode node = null;
            try {
                node = mapper.readTree(mUrl);
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            return node;
        }

        @Override
        protected void onPostExecute(JsonNode node)
        {
            if(node != null)
            {
                mResponseManual.onUpdateResponseManual(node);
            }
            else
            {
                Toast.makeText(mContext, "Error checking updates. Please make sure to have working " +
                    "internet access.", Toast.LENGTH_LONG).show();
            }
        }
    }

    interface UpdateResponseManual
    {
        public void onUpdateResponseManual(JsonNode node);
    }

class JxGuardChecker extends AsyncTask<String, String, JsonNode>
{
	private String TAG = "CheckUpdates";
	private Context mContext;
	private URL mUrl;
	private UpdateJxResponse mResponse = null;
	private ObjectMapper mapper;

	public JxGuardChecker(Context context, ObjectMapper om, URL url){
		mContext = context;
		mUrl = url;
		mapper = om;
	}
	public void setResponseListener(UpdateJxResponse response){
		mResponse = response;
	}
	@Override
	protected JsonNode doInBackground(String... params)
	{
		Log.d(TAG, "Starting update...");
		JsonNode node = null;
		try {
			node = mapper.readTree(mUrl);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return node;
	}
	@Override
	protected void onPostExecute(JsonNode node)
	{
		if(node != null)
		{
			mResponse.onUpdateJxResponse(node);
		}
	}
	}

	interface UpdateJxResponse
	{
		public void onUpdateJxResponse(JsonNode node);
	}
}
