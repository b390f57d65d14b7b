/*
 * Runs one two-player billiard match: it builds the starting balls for the chosen BillardType,
 * hands them to a Table, records a text snapshot of the start and tracks whose turn it is.
 * makeMove and placeWhite log each action into history and forward it to the table, and both
 * refuse to act after stop(). Turn changes go through setCurrPlayer, which stamps the turn start
 * and tells the listener. handleTurnTimeout and the CountdownTimer, of which at most one is held,
 * drive the time limit. canMove decides, per BillardType and GameType, whether a player may shoot.
 */
package com.zallevia.game;

import com.zallevia.game.Ball.BallType;
import com.zallevia.helpers.Logger;
import com.zallevia.helpers.MathUtil;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public final class Game
{
	public final long gameId;
	
	public final GameType gameType;
	
	public final BillardType billardType;
	
	private Table table;
		
	public final Player player1;

	public final Player player2;
	
	public final Player[] players;
	
	public final String snapshot; // string representation of initial positions

	private boolean stopped = false;
	
  GameListener listener = null;
  
  private Bot runningBot = null;
	
  /* aim dir */
	private Vect aimDir = new Vect( 0, -1 );
	
	private long lastMoveTime = -1;

	private boolean ready = false;
	
	private long lastEventTime = -1;
	public Map positions = null;

	
	/**
	 * Five alternative jitter rows for the 15 rack slots, paired with offsetsY. One row is picked
	 * at random per rack, and its entries are added to each slot's position in rack order.
	 */
	private static final float offsetsX[][] = 
	{
		{  0.10f, -0.01f,  0.08f,  0.06f,  0.02f, -0.04f,  0.04f,
		  -0.14f,  0.10f,  0.03f, -0.01f, -0.01f,  0.06f,  0.03f,  0.09f },
		{  0.09f,  0.11f,  0.05f, -0.01f, -0.13f,  0.00f,  0.13f,
			 0.12f, -0.04f,  0.07f, -0.11f, -0.03f,  0.11f,  0.10f, -0.11f },		
		{ -0.04f,  0.12f, -0.08f, -0.10f, -0.05f,  0.03f,  0.10f,
			 0.12f, -0.02f, -0.07f, -0.01f,  0.12f, -0.08f, -0.01f,  0.08f },
		{  0.11f,  0.05f,  0.05f, -0.03f, -0.12f, -0.13f, -0.07f,
			 0.12f,  0.01f,  0.06f,  0.06f, -0.04f, -0.07f,  0.13f,  0.01f },
		{ -0.01f,  0.09f,  0.11f, -0.13f, -0.01f, -0.06f,  0.05f,
			 0.11f,  0.13f,  0.03f, -0.07f,  0.05f,  0.11f,  0.06f,  0.03f }
	};
	
	private static final float offsetsY[][] = 
	{
		{  0.02f,  0.03f,  0.03f,  0.08f, -0.02f, -0.10f, -0.05f,
			 0.11f,  0.10f, -0.07f, -0.02f,  0.07f,  0.07f, -0.02f, -0.10f },
		{ -0.04f, -0.03f,  0.01f,  0.08f, -0.03f,  0.05f,  0.04f,
		 -0.07f,  0.08f,  0.02f,  0.07f,  0.00f,  0.01f,  0.11f, -0.09f },
		{ -0.08f,  0.09f,  0.01f,  0.08f,  0.08f, -0.04f,  0.06f,
 			 0.03f,  0.00f,  0.00f,  0.05f, -0.09f,  0.10f,  0.05f,  0.01f },
		{  0.10f, -0.11f, -0.02f, -0.01f, -0.01f,  0.04f,  0.11f,
 		 -0.03f,  0.05f,  0.09f,  0.00f,  0.09f, -0.07f, -0.09f, -0.06f },
		{ -0.10f,  0.00f,  0.02f,  0.01f,  0.01f, -0.12f, -0.01f,
			 0.06f, -0.05f, -0.07f, -0.02f,  0.06f,  0.09f,  0.02f,  0.00f }
	};

	/**
	 * Holds MoveEvent and PwmMove entries in the order they were made.
	 */
	public Vector history = new Vector();

	private Player currPlayer = null;
	
	private CountdownTimer countdown = null;
	  
  long turnTimeLimit = 35000; // time limit for each player per turn
	
	
  public Game
  (
  	long gameId,
  	GameType gameType,
  	BillardType billardType,
  	Ball[] balls,
  	Player player1,
  	Player player2
  )
	{
  	this.gameId 			= gameId;
		this.gameType 		= gameType;
		this.billardType 	= billardType;
		this.table 				= new Table( this, balls );
		this.player1 			= player1;
		this.player2 			= player2;
		this.players 			= new Player[]{ this.player1, this.player2 };
		// The first player starts.
		this.currPlayer 	= this.player1;
		// This must come after the table exists, since the snapshot reads the table's balls.
		this.snapshot 		= buildSnapshot();
	}
  
	public Game
	(
		GameType gameType,
		BillardType billardType,
		Player player1,
		Player player2
	)
	{
  	// Game id -1 is used when no id is given, and the balls are generated fresh for the billard
  	// type.
  	this( 
  		-1, 
  		gameType, 
  		billardType, 
  		createBalls( billardType ),
  		player1, 
  		player2
  	);
	}
	

	public final Table getTable()
	{
		return this.table;
	}
	
	
	public final void setListener( GameListener listener )
	{
		this.listener = listener;
	}
	
	
	public final Player getCurrPlayer()
	{
		return this.currPlayer;
	}

	
  public final Player getPlayerById( long playerId )
  {
    // Returns null when neither player has the id.
    if( this.player1.mPlayerId == playerId )
      return this.player1;
    else if( this.player2.mPlayerId == playerId )
      return this.player2;

    return null;
  }
  
  
	public final void setCurrPlayer( Player player )
	{
		String logMsg = "Game: set curr-turn player " + player.mName + " (" + player.mPlayerId + ")";
		this.currPlayer = player;
		// Each turn change restarts the player's turn timestamp before the listener hears of it.
		this.currPlayer.mTsTurnStarted = System.currentTimeMillis();
		
		if( this.listener != null )
			this.listener.onTurnChanged( player );
	}
	
  public final boolean setCurrPlayerById( long playerId )
  {
    for( Player p : this.players )
    {
      if( p.mPlayerId == playerId )
      {
        setCurrPlayer( p );
        return true;
      }
    }

    // An unknown id falls back to player2 as the current player, then the call logs and returns
    // false.
    setCurrPlayerById( this.player2.mPlayerId );
    Logger.log( "Game: FATAL ERROR! playerGuid " + playerId + " not found for setCurrTurnPlayer()" );
    
    return false;
  }	

  
	public final void startCountdown()
	{
		// Only one timer runs at a time; a second call is logged and ignored.
		if( this.countdown == null )
		{
			this.countdown = new CountdownTimer(this);
		}
		else
			Logger.log( "Game: startCountdown, already running (pl1 " + this.player1.mPlayerId + ", pl2 " + this.player2.mPlayerId + ")" );
	}
	
	public final void stopCountdown()
	{
		if( this.countdown != null )
		{
			this.countdown.cancel();
			this.countdown = null;
		}
	}
	
	public final void handleTurnTimeout()
	{
		if( this.countdown != null )
		{
			this.countdown.cancel();
			this.countdown = null;
		}

		Player prevPlayer = getCurrPlayer();
		// Counts the timeout against the player who ran out, then passes the turn. The listener
		// gets onTurnChanged from setCurrPlayer, followed by onPlayersSet.
		prevPlayer.mAmountTimeExceed++;
		
		Player opponent = getOpponent();
		setCurrPlayer( opponent );
		
		if( this.listener != null )
			this.listener.onPlayersSet( prevPlayer, opponent );
	}
	
	
	public final Player getOpponent()
	{
		// Any current player other than player1 yields player1.
		return 
		this.currPlayer == this.player1 ?
			this.player2 : this.player1;
	}
	

	public final Player getOpponentOf( Player player )
	{
		return 
		player == this.player1 ? 
			this.player2 : this.player1;
	}
	
	
	public final Player getPlayer1()
	{
		return this.player1;
	}
	

	public final int getTotalStrikes()
	{
		return this.player1.mStrikes + this.player2.mStrikes;
	}

	
	public final boolean canMove( final Player player )
	{
		// MAKE15 lets anyone shoot, whatever the game type.
		switch( this.billardType )
		{
		case MAKE15:
			return true;
			
		default:
			break;
		}
		
		switch( this.gameType )
		{
		case SPECTATE:
			return false;
			
		case SP_TWO_PLAYERS:
		case SP_PRACTICE:
			return true;
			
		case SP_BOT:
		case MP:
			// In bot and multiplayer games, only player1 may shoot.
			if( player != null && this.player1 != null && player == this.player1 )
				return true;
			break;

		default:
			break;
		}

		return false;
	}
	
	
	/**
	 * Called to process a move
	 */
	public final void makeMove( Vect dir, float power, Vect spin )
	{
		if( this.stopped )
		{
			Logger.log( "Game: stopped, but tried make move" );
			return;
		}
		
		if( dir == null || spin == null )
		{
			Logger.log( "Game: nextMove() dir or spin was null" );
			return;
		}

		
		Player p = getCurrPlayer();
		// History keeps the raw values and the time of the call, before rounding.
		MoveEvent theMove = new MoveEvent
		(
			p.mPlayerId,
			System.currentTimeMillis(),
			dir.x,
			dir.y,
			power,
			spin.x,
			spin.y
		);
		this.history.add( theMove );
		
		// A shot ends the turn timer.
		if( this.countdown != null )
		{
			this.countdown.cancel();
			this.countdown = null;
		}
		
		
		// The table is given values rounded to three places, e.g. a power of 0.12345 becomes
		// 0.123.
		Vect d = new Vect( 
				(float)MathUtil.roundTo3Places( dir.x ), 
				(float)MathUtil.roundTo3Places( dir.y ) );
		float pow = (float)MathUtil.roundTo3Places( power );
		Vect s = new Vect( 
				(float)MathUtil.roundTo3Places( spin.x ), 
				(float)MathUtil.roundTo3Places( spin.y) );

		
			getTable().shoot( d, pow, s );

		// A shot clears the run of timeouts and adds a strike.
		p.mAmountTimeExceed = 0;
		p.mStrikes++;
	}
	

	public final boolean placeWhite( Vect pos )
	{
		if( this.stopped )
		{
			Logger.log( "Game: stop = true, but tried place white" );
			return false;
		}
		 
		Player p = getCurrPlayer();
		if( p == null )
		{
// shouldn't happen
			Thread
			.getDefaultUncaughtExceptionHandler()
				.uncaughtException( Thread.currentThread(), new PlayerCurrNullException( "placeWhite() curr player null" ) );
			return false;
		}

		
		boolean successWhite = getTable().placeWhiteBall( pos );
		if( successWhite )
		{
			// Only the latest placement is kept: a PwmMove at the end of history is replaced
			// rather than stacked, while a placement that follows a MoveEvent is appended.
			if( this.history.size() > 0 )
			{
				GameMove lastMove = (GameMove)this.history.lastElement();
				if( lastMove != null && lastMove instanceof PwmMove )
				{
					this.history.remove( this.history.size()-1 );
				}
			}
			PwmMove pwmove = new PwmMove
			(
				p.mPlayerId,
				System.currentTimeMillis(),
				pos.x,
				pos.y
			);
			this.history.add( pwmove );
		}
		// The listener learns whether aiming may start, on failure as well as on success.
		if( this.listener != null )
			this.listener.onAimEnabled( successWhite );

		return successWhite;
	}


	private static Ball[] createBalls( BillardType billardType )
	{
		// Types left out of this map get no ball, so DEBUG yields an empty array.
		Map<BallType, Vect> posMap = new HashMap<BallType, Vect>(); 
		Random r = new Random();
		switch( billardType )
		{
		case DEBUG:
			break;
			
		case BALL8:
		case MAKE15:
			{
			
// 8 ball setup
				Vector<BallType> full, half;
				Vector<BallType> spotBalls;
				BallType aFull, aHalf;
				final BallType[] allBalls = new BallType[ 15 ];

				
				// Copies of the shared constant lists are shuffled, so BallType.full and
				// BallType.half keep their order.
				full = new Vector<BallType>( BallType.full );
				half = new Vector<BallType>( BallType.half );

				Collections.shuffle( full );
				Collections.shuffle( half );

				// allocate one full and one half
				aFull = full.firstElement();
				full.remove( aFull );
				
				aHalf = half.firstElement();
				half.remove( aHalf );
						
				spotBalls = new Vector<BallType>();
				spotBalls.addAll( full );
				spotBalls.addAll( half );

				Collections.shuffle( spotBalls );
				
				// Rack slots are filled row by row from the apex: slot 0 is row 0, slots 1-2 row
				// 1, 3-5 row 2, 6-9 row 3 and 10-14 row 4. Slot 4, the middle of row 2, takes B8,
				// and slots 10 and 14, the two ends of the back row, get one half and one full
				// ball.
				allBalls[ 14 -0 ] = aFull; // allocate a full ball
				allBalls[ 14 -4 ] = aHalf; // allocate a half ball
				allBalls[ 14 -10 ] = BallType.B8;
				
				int c;
				// Every other slot takes the next ball from the twelve shuffled remaining balls.
				for( c = 0; c < 15; c++ )
				{
					if( allBalls[ c ] == null )
					{
						BallType type = spotBalls.firstElement();
						spotBalls.remove( type );
						allBalls[ c ] = type;
					}
				}
		
				int row, cols[] = new int[]
				{ 
					1,
					2,
					3,
					4,
					5
				};
				
		    float startX = 17.15f;
		    float startY = 17f;
		    
		    final float space_y = -.1f;
		    
		    float rowY;
		    float rowX;
		    float offx;
		    float offy;
		    Vect pos;
		    

				// One jitter row is chosen for the whole rack.
				final int randomsetup = new Random().nextInt( offsetsX.length );
				String xdouls = "";
				// ball index restarts for the rack positions
				c = 0;
				String ydouls = "";
				for( row = 0; row < 5; row++ )
				{
					for( int col = 0; col < cols[ row ]; col++ )
					{
						offx = offsetsX[ randomsetup ][ c ];
						offy = offsetsY[ randomsetup ][ c ];
						xdouls += (" " + offx + "f,");
						ydouls += (" " + offy + "f,");
						
						// Each row steps toward smaller y by DIAMETER less 0.1 and shifts left by
						// a bit under RADIUS. For the B8 slot, row 2 col 1, this gives x = 17.15 -
						// 2*1.08 + 2.18 = 17.17 and y = 17 - 4.4 + 0.2 = 12.8 before jitter.
						rowY = startY -row * Ball.DIAMETER - row * space_y;
						rowX = startX -row * (Ball.RADIUS - .02f) + col * Ball.DIAMETER + (-.02f * col);
						
						// The jittered corner is rounded to three places.
						pos = new Vect( (float)MathUtil.roundTo3Places( rowX + offx ), (float)MathUtil.roundTo3Places( rowY + offy ) );
						posMap.put( allBalls[ c ], pos );
						c++;
					}
				}

				String randsXMsg = "Game: rands_x " + xdouls;
				String randsYMsg = "Game: rands_y " + ydouls;

		    // The cue ball starts at a fixed spot, given as a corner position like the others.
		    posMap.put( BallType.WHITE , new Vect( 17.15f, 50.962f ) );
				
			}
			break;
			
		case BALL9:
			{

				// A fixed diamond of corner positions, one for each entry of types at the same
				// index.
				Vect[] vects = new Vect[]
				{
					new Vect( 16.05f, 12f ),		// 8
					new Vect( 14.949999f, 13.76f ),	// 7
					new Vect( 17.15f, 13.76f ),		// 6
					new Vect( 13.849999f, 15.52f ),	// 5
					new Vect( 16.05f, 15.52f ),		// 9
					new Vect( 18.25f, 15.52f ),		// 4
					new Vect( 14.949999f, 17.28f ),	// 3
					new Vect( 17.15f, 17.28f ),		// 2
					new Vect( 16.05f, 19.04f ),		// 1
				};
				
				BallType[] types = new BallType[]
				{
					BallType.B8,
					BallType.B7,
					BallType.B6,
					BallType.B5,
					BallType.B9,
					BallType.B4,
					BallType.B3,
					BallType.B2,
					BallType.B1,
				};
				
				for( int i = 0; i < types.length; i++ )
				{
					// Jitter runs from -0.14 to 0.13 in x and from -0.12 to 0.11 in y, drawn
					// separately for each ball.
					float rx = (float)( r.nextInt( 28 )-14 )/100f;
					float ry = (float)( r.nextInt( 24 )-12 )/100f;
					Vect pos = vects[ i ].add( new Vect( rx, ry ) );
					posMap.put( types[ i ], pos );
				}

		    posMap.put( BallType.WHITE , new Vect( 17.15f, 50.962f ) );
			}
			break;
			
			
		default:
			break;
		}
		
		Set<BallType> set = posMap.keySet();
		ArrayList<Ball> queue = new ArrayList<>();
		Vect pos;
		
		// HashMap key order does not follow insertion order, so the returned array is not in rack
		// order.
		for( BallType btype : set )
		{
			pos = posMap.get( btype );
			queue.add( new Ball( pos, btype ) );
		}
		
		return queue.toArray( new Ball[ queue.size() ] );
	}



	private String buildSnapshot()
	{
		String res = "";
		// Each ball adds its type name and its corner x and y, each followed by '#', e.g.
		// B1#17.25#17.02#.
		for( Ball ball : this.table.balls )
		{
			res = res + ball.bt.toString() + "#" +
					ball.getPos().x + "#"+
					ball.getPos().y + "#";
		}
		
		return res;
	}


	/**
	 * Afterwards makeMove and placeWhite refuse to act.
	 */
	public final void stop()
	{
		// Besides setting the flag, this halts table motion and drops any pending turn timer.
		this.stopped = true;
		this.table.stopMotion();
		if( this.countdown != null )
		{
			this.countdown.cancel();
			this.countdown = null;
		}
	}

	
	public final Vect getAimDir()
	{
		return aimDir;
	}
	
	
	public final void setAimDir( Vect aimDir )
	{
		this.aimDir = aimDir;
	}

	
	public final boolean isReady()
	{
		return ready;
	}


	public final void setReady( boolean ready )
	{
		this.ready = ready;
	}
	

	public final long getLastEventTime()
	{
		return lastEventTime;
	}


	public final void setLastEventTime( long lastEventTs )
	{
		this.lastEventTime = lastEventTs;
	}
	
	public final long getLastMoveTime()
	{
		return lastMoveTime;
	}

	public final void setLastMoveTime( long lastMoveTime )
	{
		this.lastMoveTime = lastMoveTime;
	}
	
	public final Bot getRunningBot()
	{
		return runningBot;
	}


	public final void setRunningBot( Bot runningBot )
	{
		this.runningBot = runningBot;
	}


/**
 * An enumeration for the different game types
 */
public enum BillardType
{
	/**
	 * The int ids are what toInt and byInt map between.
	 */
	BALL8( 0, "8 Ball" ),
	BALL9( 1, "9 Ball" ),
	MAKE15( 2, "Make 15" ),
	DEBUG( 3, "Debug" );
	
	private final int id;
	private final String mDescr;
	
	BillardType( int id, String descr )
	{
		this.id = id;
		this.mDescr = descr;
	}
	
// get integer value
	public final int toInt()
	{
		return this.id;
	}
	
// static function, get type by integer value
	public static BillardType byInt( int id )
	{
		// A linear search over all values; an unknown id gives null.
		for ( BillardType at : values() )
			if ( at.toInt() == id )
				return at;
 
		return null;
	}

// get string value
	public final String getDescr()
	{
		return this.mDescr;
	}
	
}


public enum Team implements Serializable
{
	/**
	 * The two object-ball groups that BallType.getBallTeam assigns.
	 */
	FULL, HALF;
}
	
}
