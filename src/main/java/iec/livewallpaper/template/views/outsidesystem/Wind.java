package iec.livewallpaper.template.views.outsidesystem;

import android.os.Handler;

import iec.livewallpaper.template.a.redshelter.hd.Func;

public class Wind {

	//要产生的结果：风向，风时间毫秒，风是否在刮
	
	
	float windX=0,windY=0;
	long nextWindMil=-1;	//以后每多长时间刮一次(不管刮多久，只管间隔)
	int durationSec=3;		//持续秒
	Handler mHandler=new Handler();
	boolean systemAlive=true;	//系统存活

	public void logic()
	{
		if(nextWindMil<=0)
		{//下一次刮风时间未定
			// Starting from -1, the first call gives 2999 plus the random part when durationSec is
			// 3.
			nextWindMil+=durationSec*1000+Func.getRandom(0, 4000);
		}
		else{
			if(windX!=0)
			{
				
			}
		}
	}
	
	
}
