/*
 * Lets the user pick one image and hands a downscaled JPEG copy of it to the Unity object
 * "ApplicationObject". onCreate stores the temp directory passed in the "ttmjPath" extra, then
 * posts a permission check that opens the system image picker. onActivityResult turns the returned
 * URI into a file path, either from the content resolver's data column or from the URI itself. It
 * then shrinks that image and re-saves it into the temp directory, and sends the new path as
 * getPhotoPathEntry or an error as handlePhotoPathError. ttmjPathForImageTemp is the state shared
 * between onCreate and saveBitmap.
 */
package com.tencent.tmgp.ttmj;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class PhotoActivity extends Activity
{
	/**
	 * Request code for the picker; onActivityResult acts only on this code, and any other code
	 * falls to default and does nothing.
	 */
	public static final int SELECT_PHOTO=2;
	/**
	 * Directory that receives the saved JPEG; it must hold the extra's value before saveBitmap
	 * runs.
	 */
	public String ttmjPathForImageTemp="";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Read before select_photo so the directory is known by the time a picked image is saved.
		ttmjPathForImageTemp=getIntent().getStringExtra("ttmjPath");
		select_photo();
	}

	public void select_photo()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		// The permission check and picker launch run as a later message on the main looper, after
		// onCreate has returned.
		handler.post(new Runnable()
		{
			public void run() 
			{
				// Without external-storage write permission the picker is never opened; Unity gets
				// the error and the activity closes.
				if(checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)//判断是否有相关的permission
				{
					UnityPlayer.UnitySendMessage("ApplicationObject","handlePhotoPathError","PhotoActivity permission error");
					finish();			
					return;
				}

				openAlbum();
			}
		});
	}

	private void openAlbum()
	{
		Log.i("photoactivity openAlbum() openAlbum() openAlbum()","openAlbum()");

        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent,SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		switch(requestCode)
		{
			case SELECT_PHOTO:
				// A cancelled or failed pick reports an error and closes; a successful one is
				// routed by SDK level.
				if(resultCode==RESULT_OK)
				{
					//判断手机系统版本号
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
					{
						//4.4及以上系统使用这个方法处理图片
						Log.i("onActivityResult handleImageOnKitKat","handleImageOnKitKat");
						handleImageOnKitKat(data);
					}
					else
					{
						//4.4以下系统使用这个方法处理图片
						Log.i("onActivityResult handleImageBeforeKitKat","handleImageBeforeKitKat");
						handleImageBeforeKitKat(data);
					}
				}
				else
				{
					UnityPlayer.UnitySendMessage("ApplicationObject","handlePhotoPathError","onActivityResult: resultCode !=RESULT_OK");
					finish();	
				}
				break;
				
			default:
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void handleImageOnKitKat(Intent data)
	{
		if(data== null)
		{
			Log.i("handleImageOnKitKat data is null","handleImageOnKitKat data is null");
			return;
		}

		String imagePath =  "";
		
		Log.i("Uri uri = data.getData()","Uri uri = data.getData()");
		Uri uri=data.getData();
		Log.i("Uri uri tostring"+uri.toString(),uri.toString());

		Log.i("DocumentsContract.isDocumentUri(this,uri)","DocumentsContract.isDocumentUri(this,uri)");
		try
		{
	        Log.i("boolean isDocumentUri=DocumentsContract.isDocumentUri start","test");
	        boolean isDocumentUri=DocumentsContract.isDocumentUri(this,uri);
	        Log.i("boolean isDocumentUri=DocumentsContract.isDocumentUri end","test"+isDocumentUri);

	        Log.i("boolean content_equals=content.equals(uri.getScheme()) start","test");
	        // Computed up front but used only when the URI is not a document URI.
	        boolean content_equals="content".equals(uri.getScheme());
	        Log.i("boolean content_equals=content.equals(uri.getScheme()) end","test"+content_equals);

			if(isDocumentUri)
			{
				//如果是document类型的Uri,则通过document id 处理
				Log.i("DocumentsContract.getDocumentId(uri)","DocumentsContract.getDocumentId(uri)");
				String docId=DocumentsContract.getDocumentId(uri);

				Log.i("equals(uri.getAuthority()","equals(uri.getAuthority()");

				if("com.android.providers.media.documents".equals(uri.getAuthority()))
				{
					Log.i("handleImageOnKitKat com.android.providers.media.documents","handleImageOnKitKat com.android.providers.media.documents");
					// Media document ids have the form "type:number", and the number is the row
					// _ID, so "image:42" gives the selection "_id=42". An id without a colon
					// throws here, and the catch reports handlePhotoPathError.
					String id=docId.split(":")[1];
					String selection=MediaStore.Images.Media._ID+"="+id;
					imagePath=getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);

					Log.i("handleImageOnKitKat com.android.providers.media.documents",String.valueOf(imagePath));
				}
				else if("com.android.providers.downloads.documents".equals(uri.getAuthority()))
				{
					Log.i("handleImageOnKitKat com.android.providers.downloads.documents","handleImageOnKitKat com.android.providers.downloads.documents");
					// The downloads document id must parse as a long. Any exception in this try
					// sends handlePhotoPathError instead of a getPhotoPathEntry message.
					Uri contentUri=ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
					imagePath=getImagePath(contentUri,null);

					Log.i("handleImageOnKitKat com.android.providers.downloads.documents",String.valueOf(imagePath));
				}
			}
			else if(content_equals)
			{
				//如果是content类型的Uri,则使用普通方式处理
				Log.i("handleImageOnKitKat content","handleImageOnKitKat content");
				imagePath=getImagePath(uri,null);

				Log.i("handleImageOnKitKat content",String.valueOf(imagePath));
			}
			else if("file".equals(uri.getScheme()))
			{
				//如果是file类型的Uri,直接获取图片路径即可
				String type=data.getType();
				// Accepted only when the intent has no type or an image type; otherwise imagePath
				// stays "" and Unity receives an empty path.
				if(null==type||type.contains("image/"))
				{	
					Log.i("handleImageOnKitKat file","handleImageOnKitKat file");
					// File URIs skip getImagePath, so the path is resized here directly.
					imagePath=uri.getPath();
					imagePath=resizeAndSaveBitmap(imagePath,750,1000);

					Log.i("handleImageOnKitKat file",String.valueOf(imagePath));
				}
			}			
			
			// Resizing returns null when there is no path or the file cannot be decoded, so ""
			// stands for no usable image.
			if(imagePath==null)
				imagePath="";

			Log.i("handleImageOnKitKat getImagePath UnitySendMessage","Fuck UnitySendMessage");
			UnityPlayer.UnitySendMessage("ApplicationObject","getPhotoPathEntry",imagePath);
		}
		catch(Exception e)
		{
			Log.i("Exception e Exception e","Exception e");
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("ApplicationObject","handlePhotoPathError","handleImageOnKitKat exception");

		}
		finally
		{
			// Closes the activity after both the success message and the error message.
			finish();
		}


	}

	private void handleImageBeforeKitKat(Intent data)
	{
		if(data== null)
		{
			Log.i("handleImageBeforeKitKat data is null","handleImageBeforeKitKat data is null");
			return;
		}
		
		Uri uri=data.getData();
		// Before KitKat the URI is queried as given; nothing here catches a failing query.
		String imagePath=getImagePath(uri,null);

		Log.i("handleImageBeforeKitKat getImagePath",String.valueOf(imagePath));

		if(imagePath==null)
			imagePath="";

		UnityPlayer.UnitySendMessage("ApplicationObject","getPhotoPathEntry",imagePath);
		finish();
	}

	private String getImagePath(Uri uri,String selection)
	{
		String imagePath=null;
		ContentResolver contentResolver=getContentResolver();
		
		// A null projection returns all columns; a selection narrows the media table to the single
		// picked row.
		Cursor cursor=contentResolver.query(uri,null,selection,null,null);
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				// The data column holds the file's path; a provider without it gives -1, leaves
				// imagePath null, and resizing then returns null.
				int columnIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				if(columnIndex!=-1)
					imagePath=cursor.getString(columnIndex);
			}
			cursor.close();
		}

		// Every resolved path goes through resizing, so callers get the temp copy's path, not the
		// original's.
		imagePath=resizeAndSaveBitmap(imagePath,750,1000);
		return imagePath;
	}

	// 根据路径读取图片并按比例压缩，保存后返回保存路径
	public String resizeAndSaveBitmap(String imagePath,int targetHeight,int targetWidth) {

		if(imagePath==null)
			return null;

		Log.i("resizeAndSaveBitmap begin","");

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight; it is switched back to false so the
		// second decode produces pixels.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath,newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int sampleSize = 1;// 1表示不缩放
		// Callers pass targetHeight 750 and targetWidth 1000, so a 4000x3000 landscape image gets
		// 4000/1000 = 4.
		if (w > targetWidth)// 如果宽度大的话根据宽度固定大小缩放
		{
			sampleSize = w / targetWidth;
		} 
		
		// Portrait images use the height rule, which overrides the width rule: for 3000x4000 the
		// width gives 3, but 4000/750 = 5 wins.
		if(w < h && h > targetHeight)// 如果高度高的话根据高度固定大小缩放
		{
			sampleSize = h / targetHeight;
		}

		if (sampleSize <= 0)
			sampleSize = 1;
		newOpts.inSampleSize = sampleSize;// 设置缩放比例

		
		
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Log.i("resizeAndSaveBitmap decodeFile","");
		// Decodes at roughly 1/sampleSize of each dimension.
		bitmap = BitmapFactory.decodeFile(imagePath,newOpts);
		// An unreadable or undecodable file gives no bitmap and so no saved path
		if(bitmap==null)
			return null;

		Log.i("resizeAndSaveBitmap saveBitmap",imagePath);
		// The output location comes from ttmjPathForImageTemp and a fixed name, not from
		// imagePath.
		return saveBitmap(bitmap,imagePath);
	}

	//将bitmap以JPEG格式保存到临时目录下的固定文件,返回保存路径,失败时返回空串
	public String saveBitmap(Bitmap bitmap,String path)
	{

		// mkdir creates only the last directory level, so the parent has to exist already.
		File fileTmp=new File(ttmjPathForImageTemp);
		if(!fileTmp.exists())
		{
			Log.i("saveBitmap new File(ttmjPathForImageTemp) not exists","");
			Log.i("saveBitmap new File(ttmjPathForImageTemp) mkdir","");
			fileTmp.mkdir();
		}

		// With a fixed name, each pick replaces the previous copy.
		String strName="photoactivity_saveBitmap.jpg";
		File f = new File(ttmjPathForImageTemp,strName);
		if (f.exists()) 
		{
			Log.i("saveBitmap new File(photoactivity_saveBitmap.jpg) exists","");
			f.delete();	
			Log.i("saveBitmap new File(photoactivity_saveBitmap.jpg) f.delete()","");
		}

		try 
		{
			Log.i("saveBitmap new FileOutputStream(f) compress begin","");
			FileOutputStream out = new FileOutputStream(f);
			// Always written as JPEG at quality 90, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG,90,out);
			out.flush();
			out.close();
			Log.i("saveBitmap new FileOutputStream(f) compress finish","");
			// The path is returned only after the stream has been flushed and closed.
			return f.getPath();
		}
		catch (FileNotFoundException e)
		{
			Log.i("saveBitmap FileNotFoundException e","");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.i("saveBitmap IOException e","");
			e.printStackTrace();
		}
		
		// A failed write gives "", which resizeAndSaveBitmap passes through unchanged, so Unity
		// gets an empty path rather than an error.
		return "";

	}
}
