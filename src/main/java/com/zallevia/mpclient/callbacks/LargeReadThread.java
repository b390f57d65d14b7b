/*
 * Background reader for a second connection to the game server on port+1: it opens the socket,
 * sends a handshake of the current time and the client name, then reads objects in a loop and
 * hands each non-null one to MPServer.dispatch. The thread starts itself in the constructor.
 * close, callable from any thread, ends the loop through the volatile stopped flag and by closing
 * the socket.
 */
package com.zallevia.mpclient.callbacks;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

final class LargeReadThread extends Thread {
 volatile boolean stopped=false;
 final MPServer server;
 private Socket socket;
 private ObjectInputStream input;
 private ObjectOutputStream output;
 private long lastPingTime=0;
 private final String clientName;

 public LargeReadThread(MPServer mpServer, String clientName) {
  super();
  server=mpServer;
  this.clientName=clientName;
  start();
  setName("MPServer-ReadThreadLarge");
 }

 public final void close() {
  stopped=true;
  if(socket!=null) {
   try {
    socket.close();
   } catch(IOException e) {
   }
  }
  if(output!=null) {
   try {
    output.close();
   } catch(IOException e) {
   }
  }
  if(input!=null) {
   try {
    input.close();
   } catch(IOException e) {
   }
  }

 }

 @Override
 public final void run() {

  try {
   this.socket=new Socket(server.host,server.port+1);
   output=new ObjectOutputStream(socket.getOutputStream());
   // The MessageInputStream constructor reads the server's stream header, so it waits until the
   // server has sent one.
   input=new MessageInputStream(new BufferedInputStream(socket.getInputStream(),80*1024));
   output.writeObject(new Long(System.currentTimeMillis()));
   output.flush();
   output.writeObject(clientName);
   output.flush();
   output.reset();
  } catch(IOException e) {
   e.printStackTrace();
   if(socket!=null) {
    try {
     socket.close();
    } catch(IOException e2) {
    }
   }
   return;
  }

  while(!stopped) {
   try {
    Object read=input.readObject();
    if(read!=null) {
     server.dispatch(read);
    }
    // Checked only after a read returns, since readObject blocks; with lastPingTime 0, the first
    // read sends a ping at once.
    if(lastPingTime+3000<System.currentTimeMillis()) {
     output.writeObject("ping");
     output.flush();
     output.reset();
     lastPingTime=System.currentTimeMillis();
    }
   } catch(ClassNotFoundException e) {
    e.printStackTrace();
   } catch(InvalidClassException e) {
   } catch(EOFException e) {
    e.printStackTrace();
    server.disconnectIfIdle();
    break;
   } catch(IOException e) {
    e.printStackTrace();
    server.disconnectIfIdle();
    break;
   }
   try {
    sleep(10);
   } catch(InterruptedException e) {
   }
  }
  if(!stopped) {
   close();
  }
 }
}
