/*
 * Background writer that polls a queue every 10 ms and writes queued objects one at a time to the
 * server's object output stream. Other threads call send to enqueue, and closeConnection sets a
 * flag that ends the loop once nothing is left to send. On exit the thread runs the server's
 * cleanup and reset, then closes the socket, output and input.
 */
package com.zallevia.mpclient.callbacks;

import android.util.Log;

import java.io.IOException;
import java.util.Vector;

final class WriteThread extends Thread {
 volatile boolean stopped=false;
 final MPServer server;
 private Vector sendQueue=new Vector();

 public WriteThread(MPServer mpServer) {
  super();
  server=mpServer;
  start();
  setName("MPServer-WriteThread");
 }

 public final void send(Object obj) {
  if(!stopped) {
   sendQueue.add(obj);
  }
 }

 /**
  * The queue is still written out, then the loop ends and the socket and streams are closed.
  */
 public final void closeConnection() {
  stopped=true;
 }

 @Override
 public final void run() {
  while(true) {
   try {
    sleep(10);
   } catch(Exception ex) {
   }
   if(server.connected&&sendQueue.size()>0) {
    Object send=sendQueue.remove(0);

    if(!server.isConnected()) {
     Log.e("mpclient","Server: send, but not connected ("+send+")");

    } else {
     try {
      synchronized(server.output) {
       server.output.writeObject(send);
       server.output.flush();
       // reset clears the stream's table of objects already written, so a changed object sent
       // again is written in full rather than as a back-reference.
       server.output.reset();
      }
     } catch(IOException e) {
      e.printStackTrace();
      server.disconnectIfIdle();
      break;
     }
    }
   } else {
    // The stop flag is read only when nothing was sent this round, so while connected the queue
    // drains before the loop ends.
    if(stopped) {
     break;
    }
   }
  }

  server.cleanUp();
  server.resetState();
  if(server.socket!=null) {
   try {
    server.socket.close();
   } catch(IOException ex1) {
    ex1.printStackTrace();
   }
  }
  if(server.output!=null) {
   try {
    server.output.close();
   } catch(IOException ex2) {
    ex2.printStackTrace();
   }
  }
  if(server.input!=null) {
   try {
    server.input.close();
   } catch(IOException ex3) {
    ex3.printStackTrace();
   }
  }

 }
}
