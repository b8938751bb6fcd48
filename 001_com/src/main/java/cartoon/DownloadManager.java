/*
 * Feeds cartoon chapter-header requests to a single worker thread, which the constructor starts.
 * addTask wraps the arguments in a task keyed by its URL. submit drops repeat keys through the
 * pending map and orders the rest in a priority queue. The worker takes each task and gets its
 * header in one of three ways: it reads a local file, reuses a header CartoonHeadManager already
 * holds, or registers a URL download and waits on the shared static lock. stop sets a flag, wakes
 * the waiting worker and queues an empty marker so a blocked take returns.
 */
package cartoon;

import com.torbedor.iReader.JNI.runtime.cartcore;
import w8.CartoonBookUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import bookpath.BookPaths;
import x8.CartoonHeadManager;
import cartoonhead.HeadRequest;
import cartoonhead.HeadSync;
import cartoonhead.UrlTask;
import app.util2.StringUtil;

public class DownloadManager {
   /**
    * Static, so every manager and its worker share this one lock; the worker waits on it during
    * downloads and stop notifies it.
    */
   public static final HeadSync.WaitState waitLock;
   /**
    * Read by the worker before each take, after each downloaded task and on interrupt; once it is
    * set, the worker returns.
    */
   public boolean stopped;
   public final PriorityBlockingQueue<DownloadTask> queue;
   public final DownloadWorker worker;
   /**
    * Maps a task key (its URL) to the task from submit until the worker finishes it, so it covers
    * queued and in-progress tasks alike.
    */
   public final ConcurrentHashMap<String, DownloadTask> pending;

   static {
      waitLock = new HeadSync.WaitState();
   }

   public DownloadManager() {
      this.pending = new ConcurrentHashMap();
      this.queue = new PriorityBlockingQueue();
      this.worker = new DownloadWorker();
      this.worker.start();
   }

   /**
    * Returns true only when the key was absent; submit calls it while already holding this
    * monitor, which Java allows because monitors are reentrant.
    */
   private boolean addPending(cartoon.DownloadManager.DownloadTask task) {
      synchronized(this.pending) {
         boolean toRet = false;
         if(!this.pending.containsKey(task.key)) {
            LOG.I("LOG", "PaintId:" + task.chapter + " Path:" + task.key);
            this.pending.put(task.key, task);
            toRet = true;
         }

         return toRet;
      }
   }

   private void clearPending() {
      synchronized(this.pending) {
         this.pending.clear();
      }
   }

   private void removePending(String key) {
      synchronized(this.pending) {
         this.pending.remove(key);
      }
   }

   /**
    * Holding the pending lock across the check and the add keeps two callers from queuing the same
    * key. A repeat request changes only the priority, and only to a cartoon-category value; a task
    * still in the queue is re-inserted so the heap reorders.
    */
   private void submit(cartoon.DownloadManager.DownloadTask task) {
      synchronized(this.pending) {
         if(this.pending.containsKey(task.key)) {
            // already queued: only take over a changed cartoon priority
            cartoon.DownloadManager.DownloadTask p = this.pending.get(task.key);
            if(task.priority != p.priority && CartoonBookUtil.isCartoonCategory(task.priority)) {
               // Returns false when the worker has already taken p; then only the priority field
               // changes, and the worker sees it later through the same object.
               boolean queued = this.queue.remove(p);
               p.priority = task.priority;
               // Refreshing the timestamp makes the re-inserted task rank as the newest within its
               // category.
               p.updateTimestamp();
               if(queued) {
                  this.queue.add(p);
               }
            }
         } else if(this.addPending(task)) {
            this.queue.add(task);
         }

      }
   }

   /**
    * The url becomes the dedup key, and a non-empty bookId must parse as an int or the constructor
    * throws NumberFormatException.
    */
   public void addTask(String localPath, String url, String bookId, int chapter, int sourceType, int priority) {
      cartoon.DownloadManager.DownloadTask task = new cartoon.DownloadManager.DownloadTask(bookId, chapter, sourceType, localPath, priority, url);
      this.submit(task);
   }

   public void stop() {
      this.stopped = true;

      try {
         synchronized(waitLock) {
            // Frees a worker waiting for a download; it then sees stopped and returns.
            waitLock.notifyAll();
         }
      } catch (Exception ignored) {
         ;
      }

      // empty task wakes the worker blocked on the queue
      this.submit(new cartoon.DownloadManager.DownloadTask("", 0, 0, "", -1, ""));
      this.clearPending();
   }

   public static class DownloadTask implements Comparable<cartoon.DownloadManager.DownloadTask> {
      public long timestamp;
      public String bookId;
      public int chapter;
      public int sourceType;
      public String pageKey;
      public String localPath;
      public String key;
      public int priority;

      public DownloadTask(String bookId, int chapter, int sourceType, String localPath, int priority, String url) {
         this.bookId = bookId;
         this.chapter = chapter;
         this.sourceType = sourceType;
         this.localPath = localPath;
         // The stop marker's empty bookId skips parsing and leaves pageKey empty.
         this.pageKey = StringUtil.isEmpty(bookId)?"":BookPaths.getChapterKeyPath(Integer.parseInt(bookId), chapter);
         this.priority = priority;
         this.key = url;
         this.updateTimestamp();
      }

      private void updateTimestamp() {
         this.timestamp = System.currentTimeMillis();
      }

      @Override
      public int compareTo(cartoon.DownloadManager.DownloadTask another) {
         // A task with a cartoon-category priority ranks ahead of one without; otherwise the
         // newer task ranks ahead.
         boolean mine = CartoonBookUtil.isCartoonCategory(this.priority);
         boolean theirs = CartoonBookUtil.isCartoonCategory(another.priority);
         if(mine != theirs) {
            return mine?-1:1;
         }
         // The queue head is the least element, so with this.timestamp 1000 and another's 2000 the
         // result is Long.compare(2000, 1000) = 1, putting the 2000 task first.
         return Long.compare(another.timestamp, this.timestamp);
      }
   }

   public class DownloadWorker extends Thread {
      public DownloadWorker() {
         super("---Cartoon HeadWork Thread");
      }

      private void postHeadRequest(cartoon.DownloadManager.DownloadTask task) {
         // A local file is parsed for its header and posted directly, with no network request.
         BookInfo2 head = CartoonBookUtil.parseHeader(cartcore.getEpubHeader(task.localPath));
         APP.sendMessage(910012, new HeadRequest(task.priority, task, head));
      }

      @Override
      public void run() {
         // keeps the last taken task between iterations
         cartoon.DownloadManager.DownloadTask task = null;
         while(true) {
            try {
               if(DownloadManager.this.stopped) {
                  return;
               }

               // Blocks until a task arrives; an interrupt here goes to the catch, which keeps
               // looping unless stopped.
               task = DownloadManager.this.queue.take();
               DownloadManager.waitLock.waitIfNeeded();
               if(task != null) {
                  // The stop marker (empty bookId, chapter 0) is skipped; finally still removes
                  // its key.
                  if(StringUtil.isEmpty(task.bookId) && task.chapter == 0) {
                     continue;
                  }

                  PATH.prepareChapterPath(task.bookId, String.valueOf(task.chapter));
                  if(FILE.isExist(task.localPath)) {
                     this.postHeadRequest(task);
                     continue;
                  }

                  String reqUrl = URL.appendURLParam("https://orders.example/u/p/order.php?Act=getOrderTmpInfo&bid=" + task.bookId + "&cp=" + task.chapter + "&rt=3");
                  UrlTask urlTask = new UrlTask(reqUrl, task);
                  BookInfo2 head1 = CartoonHeadManager.getInstance().loadHead(task.key);
                  boolean hasHead = head1 != null;
                  if(hasHead) {
                     CartoonHeadManager.getInstance().sendHead(task.priority, task, head1);
                  } else {
                     urlTask.setCallback(DownloadManager.waitLock);
                     CartoonHeadManager.getInstance().registerTask(urlTask);
                     boolean started = CartoonHeadManager.getInstance().startTask(task.key);
                     // block until the started download signals the lock
                     synchronized(DownloadManager.waitLock) {
                        // Checking signaled under the lock catches a signal that came before this
                        // point; when startTask returned false, the worker does not wait.
                        if(!DownloadManager.waitLock.signaled && started) {
                           DownloadManager.waitLock.wait();
                        }
                     }
                  }

                  if(DownloadManager.this.stopped) {
                     return;
                  }
               }
            } catch (InterruptedException e) {
               if(DownloadManager.this.stopped) {
                  return;
               }
            } finally {
               // Finally also runs on continue and return, so each taken task's key leaves pending
               // and that URL can be submitted again.
               if(task != null) {
                  DownloadManager.this.removePending(task.key);
               }

            }
         }
      }
   }
}
