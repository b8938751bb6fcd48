/*
 * Runs a small blocking HTTP/1.1 server. start launches a thread that binds the configured port
 * and accepts connections, handing each socket to a worker in a cached thread pool. A worker reads
 * the request line and headers, then passes the path and a RequestContext to every registered
 * handler that accepts it, and the handlers write their own responses. running, serverSocket and
 * the clients list are shared by the accept thread, the workers and stop, which closes everything
 * to end the loop.
 */
package ralvafen;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

import app.connection.CharsetStreamReader;

public class RalvaFen {

	public ServerConfig config;
	public List<RequestHandler> handlers;

	public boolean running;
	public ServerSocket serverSocket;
	/**
	 * Sockets currently being served, guarded by synchronizing on the list itself, so stop can
	 * close them while workers add and remove entries.
	 */
	public ArrayList<Socket> clients;

	public ExecutorService executor = Executors.newCachedThreadPool();


	public RalvaFen(ServerConfig config) {
		this.config = config;
		this.handlers = new ArrayList<RequestHandler>();
		clients = new ArrayList<Socket>();
	}

	private void closeClients() {
		synchronized (clients) {
			for (int i = 0; i < clients.size(); i++) {
				final Socket client = clients.get(i);
				try {
					if (!client.isClosed()) {
						client.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void clearHandlers(){
		handlers.clear();
	}

	/**
	 * Drops the handlers and the worker pool of a stopped server; a later start makes a new pool.
	 */
	public void release() {
		clearHandlers();
		executor.shutdownNow();
	}

	/**
	 * Closing the server socket makes the blocked accept throw, which ends acceptLoop. If
	 * acceptLoop has not published its socket yet, this returns early, and acceptLoop closes that
	 * socket itself once it sees running is false.
	 */
	public synchronized void stop() throws Exception{
		if (!running){
			return;
		}
		running = false;
		closeClients();
		if (serverSocket == null) {
			return;
		}
		if (!serverSocket.isClosed()){
			serverSocket.close();
		}
		serverSocket = null;
		executor.shutdown();
	}

	public void start() {
		running = true;
		// A pool shut down by stop or release takes no new tasks, so a restart needs a fresh one.
		if (executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		Thread serverThread=new Thread(new Runnable() {

			@Override
			public void run() {
				acceptLoop();
			}
		});
		serverThread.setName("thread.ireadersendbook.serverlite");
		serverThread.start();
	}

	public void setConfig(ServerConfig serverConfig) {
		this.config = serverConfig;
	}

	public void addHandler(RequestHandler booksListHandler) {
		this.handlers.add(booksListHandler);
	}

	public void acceptLoop() {
		try {
			//创建一个套接服务类
			InetSocketAddress addr = new InetSocketAddress(config.getPort());
			ServerSocket ss = new ServerSocket();
			ss.bind(addr);
			// Checked under the same lock as stop, so a stop that ran during bind is still seen
			// before the socket is published.
			synchronized (this) {
				if (!running) {
					ss.close();
					return;
				}
				serverSocket = ss;
			}
			while (running) {
				final Socket client = ss.accept();
				synchronized (clients) {
					clients.add(client);
				}
				// Read timeout in milliseconds from the config; a client idle past it makes the
				// worker's read throw.
				client.setSoTimeout(config.getTimeout());
				try {
					executor.submit(new Runnable() {

						public void run() {
							handleClient(client);
						}

					});
				} catch (RejectedExecutionException e) {
					// A rejected task means the pool was shut down; the client is closed, and
					// rethrowing ends the accept loop.
					client.close();
					throw e;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleClient(Socket socket) {
		String result = "";
		RequestContext context = new RequestContext();
		try {
			final InputStream sis = socket.getInputStream();
			CharsetStreamReader inputReader = new CharsetStreamReader(sis);
			ArrayList<String> tmpHeaders = new ArrayList<String>();//read header
			int i = -1;
			boolean bl = false;
			int[] b = new int[1];
			StringBuilder tmp = null;
			// Reads the request head one character at a time; each value becomes a one-code-point
			// string appended to the current line.
			while (((i = inputReader.read()) != -1)) {
				b[0] = i;
				String sb = new String(b, 0, 1);
				if(tmp==null)
					tmp = new StringBuilder();

				tmp.append(sb);
				if (i == 10) {

					String tmp2 = tmp.toString();
					int tmpSize = tmp2.length();
					// A line is complete only when it ends with CR LF, so a bare LF stays in the
					// buffer and joins the next line. The empty line after the headers sets bl and
					// stops reading, leaving the body unread for the handlers.
					if (tmpSize >= 2
							&& tmp2.substring(tmpSize - 2).equals("\r\n")) {
						int removeNum = tmpSize - 2;
						if (removeNum < 0) {
							removeNum = 0;
						}
						tmp2 = tmp2.substring(0, removeNum);
						if (!TextUtils.isEmpty(tmp2)) {
							tmpHeaders.add(tmp2);
							tmp=null;
						} else {
							bl = true;
							tmp=null;
						}
					}
				}
				if (bl) {
					break;
				}
			}

			// The stream ended before any header line, so no response is written; the finally
			// block still closes the socket.
			if(tmpHeaders.size()==0){
				return;
			}

			HttpHeaders headers = new HttpHeaders();
			context.setSocket(socket);
			context.setOutputStream(socket.getOutputStream());
			context.setInputStream(socket.getInputStream());
			context.setReader(inputReader);
			context.setResponseHeaders(headers);

			String firstHeader = tmpHeaders.get(0);
			// For "GET /books?action=x HTTP/1.1" the path is "/books?action=x"; a request line
			// with no space throws here and gets the 500 reply.
			String[] values = firstHeader.split(" ");
			String path = values[1];
			for (int k = 1; k < tmpHeaders.size(); k++) {
				String[] temp = tmpHeaders.get(k).split(":", 2);
				if (temp.length == 2) {
					String key = temp[0];
					String value = tmpHeaders.get(k).substring(key.length() + 1).trim();
					headers.put(key, value);
				}
			}

			// Every matching handler runs, in registration order, and all of them write to the
			// same socket.
			for(RequestHandler handler:handlers){
				if(handler.accepts(path)){
					handler.handle(path, context);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one thrown by a handler, gets a 500 with a JSON body whose
			// code is 2.
			result+="HTTP/1.1 500 error"+"\r\n";
			result+="Server: listserver 1.0"+"\r\n";
			result+="Connection:close"+"\r\n";
			result+="Accept-Ranges:none"+"\r\n";
			result+="Content-Type:application/json"+"\r\n";
			String json="";
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("code", 2);
				jsonObject.put("msg", "Unknown error");
				json=jsonObject.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			result+="Content-Length:"+json.getBytes().length+"\r\n";
			result+="\r\n";
			result+=json;
			OutputStream os = context.getOutputStream();
			try {
				if (os == null) {
					os = socket.getOutputStream();
				}
				os.write(result.getBytes());
				os.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} 

		finally{

			try {
				// Every connection, served or failed, is held five seconds before the forced
				// close. shutdownNow from release interrupts this wait, and the
				// InterruptedException path then skips the close.
				Thread.sleep(5000);//延时五秒后强关
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (clients) {
				clients.remove(socket);
			}
		}
	}

}
