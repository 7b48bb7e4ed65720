/*
 * Scans external images through MediaStore and groups their paths by parent folder name in the
 * activity's folder map. It then turns the map into the ordered folder list, with a combined
 * folder in front. Last, it sends the activity's handler a message, and GalleryHandler answers by
 * removing the loading view and refreshing both lists. All of this runs only when the query
 * returns a cursor.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldevio.ui.CustomGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/** 
 * 该类用于获得本地位图列表并按文件夹分组，利用Handler给视图更新提供信息  
 */  
public class GalleryImageLoader implements Runnable { 
    final CustomGalleryActivity activity;
    public GalleryImageLoader(CustomGalleryActivity customGalleryActivity){
    	  activity = customGalleryActivity;
    }
    @Override 
    public void run() { 
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; //外部位图文件的URI  
 
        // 获取ContentResolver  
        ContentResolver resolver = activity.getContentResolver(); 
 
        // 扫描image类型的文件  
        Cursor cursor = resolver.query(imageUri, null, MediaStore.Images.Media.MIME_TYPE 
                + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " 
                + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg"} 
                , MediaStore.Images.Media.DATE_ADDED + " desc"); //按添加日期倒序  
 
        // Rows come newest-added first, so each folder's list runs newest first and its element 0
        // is that folder's latest image.
        if(cursor!=null){ 
            while (cursor.moveToNext()) { 
                //                图片的路径值
                 String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
              Logger.error("图片path："+path);
 
                // 获取该图片的父路径名  
                File parentFile = new File(path).getParentFile(); 
                // Only the last path segment is the key, so /a/DCIM/Camera and /b/Camera both add
                // to the single "Camera" entry.
                String dirPath = parentFile.getName();
 
                if (CustomGalleryActivity.getFolderMap(activity).containsKey(dirPath)) { 
                    CustomGalleryActivity.getFolderMap(activity).get(dirPath).add(path); 
                } else { 
                    ArrayList<String> imagePaths = new ArrayList<String>(); 
                    imagePaths.add(path); 
                    CustomGalleryActivity.getFolderMap(activity).put(dirPath, imagePaths); 
                } 
            } 
            cursor.close(); 

        //get folder list  
        for(Map.Entry<String, ArrayList<String>> entry : CustomGalleryActivity.getFolderMap(activity).entrySet()){
        	
        	String dirPath = entry.getKey();
            ImageFolder folder = new ImageFolder();

            ArrayList<String> list = entry.getValue();
            if(list!=null) {
            
            folder.setImages(list);
            folder.setFirstImagePath(list.get(0));
            folder.setCount(list.size());
            folder.setName(dirPath); 
                          }
             // Camera goes to index 0 and Screenshots to index 1, or to index 0 when the list is
             // empty. For example, if Screenshots comes first it lands at 0, and a later Camera
             // pushes it to 1.
             if ("Camera".equalsIgnoreCase(dirPath)) {
                 CustomGalleryActivity.getFolderList(activity).add(0, folder);
            }else if ("Screenshots".equalsIgnoreCase(dirPath)) {
                 CustomGalleryActivity.getFolderList(activity).add(Math.min(1, CustomGalleryActivity.getFolderList(activity).size()), folder);
             }else {
                 CustomGalleryActivity.getFolderList(activity).add(folder);
            }

        } 

         //get current all image folder
        ImageFolder everything = new ImageFolder();
         { 

             everything.setName("所有图片");

 

             // The combined list joins the folders in list order. It therefore starts with
             // Camera's images when that folder exists, not with the newest image overall.
             for (int i=0;i<CustomGalleryActivity.getFolderList(activity).size();i++){

                 CustomGalleryActivity.getAllImages(activity).addAll(CustomGalleryActivity.getFolderList(activity).get(i).getImages());

            }

 

         }

        // The combined folder is added only when at least one image was found, and it goes at
        // index 0, ahead of Camera.
        if(CustomGalleryActivity.getAllImages(activity)!=null&&CustomGalleryActivity.getAllImages(activity).size()>0){
             everything.setFirstImagePath(CustomGalleryActivity.getAllImages(activity).get(0));

             everything.setCount(CustomGalleryActivity.getAllImages(activity).size());

             everything.setImages(CustomGalleryActivity.getAllImages(activity));

             CustomGalleryActivity.getFolderList(activity).add(0,everything);

        }

        // 为hander提供一个消息，提示目录已经扫面完毕
        CustomGalleryActivity.getHandler(activity).sendEmptyMessage(0x110);
        }
    } 
 
}
