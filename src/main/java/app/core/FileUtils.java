/*
 * Static helpers for four jobs: joining a base path and a relative path into a URL string, linear
 * search in an array, a merge sort ordered by toString(), and copying one stream into another.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    public static String resolveUrl(String path, String relPath)
    {
        //there is protocol + host in the path? then use this

        int p = relPath.indexOf(':');
        if (relPath.startsWith("/") || p == 1)
            return "file:///" + relPath;// windows C:/, D:/ ...
        else if (p > 2 && p < 6) // protocol
            return relPath;
        else
        {
            if (path == null)
                path = "file:///";
            else {
                if (path.indexOf(':') == -1)
                    path = "file:///" + path;
                if (!path.endsWith("/"))
                    path += '/';
            }
            relPath = path + relPath;
        }
        return relPath;
    }

    public static int indexOfElement(Object[] arr, Object o) {
        for (int i=0; i<arr.length; i++) {
            // A null element in arr throws NullPointerException; no match gives -1.
            if (arr[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts arr[from, to) by the lexicographic order of toString(). A run of three is sorted by
     * ordering the first pair, then the last pair, then the first pair again. On equal strings the
     * merge takes the element from the right half first.
     */
    public static void mergeSort(Object[] arr, int from, int to){
        int diff=to-from;
        if(diff<=2){
            if(diff==2 && arr[from].toString().compareTo(arr[from+1].toString())>0){
                Object temp = arr[from];
                arr[from]=arr[from+1];
                arr[from+1]=temp;
            }
        }else {
            if(diff==3){
                mergeSort(arr,from,from+2);
                mergeSort(arr,from+1, from+3);
                mergeSort(arr,from,from+2);
            }else {
                int mid=(from+to)/2;
                mergeSort(arr,from,mid);
                try{
                    mergeSort(arr,mid,to);
                }catch (Throwable e){
                    throw e;
                }

                Object[] temp=new Object[diff];
                int in1=from;
                int in2=mid;
                for(int i3=0;i3<temp.length;i3++){
                    if(in1==mid){
                        temp[i3]= arr[in2++];
                    }else if(in2==to){
                        temp[i3]= arr[in1++];
                    }else{
                        if(arr[in1].toString().compareTo(arr[in2].toString())<0){
                            temp[i3]= arr[in1++];
                        }else{
                            temp[i3]= arr[in2++];
                        }
                    }
                }

                System.arraycopy(temp, 0, arr, from, diff);
            }
        }
    }

    public static OutputStream copyStream(InputStream input, OutputStream output) throws IOException
    {
        int buf_size;
        // Uses a 16 KiB buffer when Runtime reports at least 1 MiB free, else 128 bytes. The input
        // is closed even on failure; the output is left open and returned.
        if (Runtime.getRuntime().freeMemory() >= 1024 * 1024)
            buf_size = 16 * 1024;
        else
        {
            // Low on memory, use a small buffer
            buf_size = 128;
        }

        byte buf[] = new byte[buf_size];
        int len;
        try {
            while ((len = input.read(buf, 0, buf_size)) != -1) {
                output.write(buf, 0, len);
            }
        } finally {
            input.close();
        }

        return output;
    }
}
