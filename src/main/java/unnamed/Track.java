package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Track extends Active
{
	private Level host;
	private String spritePath;
	public int type;
	private AnimationPlayer sprite;
	private int startTime;
	private int endTime;
	private LinearPathSegment[] keyframes;
	
	public Track(int units, Level level)
	{
		host = level;
	}
	
	public final void render(Graphics g, int width, int height)
	{
		if (host.currentTime >= startTime && host.currentTime <= endTime)
		{
			Point point = interpolate(host.currentTime);
			Frame frame = sprite.getAction(findSegment(host.currentTime)).getFrame(computeOffset(host.currentTime));
			
			frame.draw(g, point.x-host.map.cameraX, point.y-host.map.cameraY);
		}
	}
	
	private int findSegment(int key)
	{
		for (int i = 1; i < keyframes.length; i++)
		{
			if (keyframes[i].time > key)
			{
				return keyframes[i-1].frame;
			}
		}
		
		return keyframes[keyframes.length-1].frame;
	}
	
	private int computeOffset(int key)
	{
		LinearPathSegment linear = null;
		LinearPathSegment find = null;
		int id = -1;
		int _timeOffset = 0;
		
		for (int i = 1; i < keyframes.length; i++)
		{
			if (keyframes[i].time > key)
			{
				linear = keyframes[i-1];
				id = i - 1;
				_timeOffset = key - linear.time;
				break;
			}
			else if (keyframes[i].time == key)
			{
				linear = keyframes[i];
				id = i;
				break;
			}
		}
		
		if (linear == null)
		{
			return -1;
		}
		
		for (int j = id-1; j > -1; j--)
		{
			if (keyframes[j].frame != linear.frame)
			{
				find = keyframes[j+1];
				break;
			}
		}
		
		if (find == null)
		{
			find = keyframes[0];
		}
		
		return _timeOffset+(linear.time-find.time);
	}
	
	public final Point interpolate(int key)
	{
		int keyframeV0 = 0;
		int keyframeV1 = 0;
		int keyframeV2 = 0;
		int timeOffset = 0;
		
		Point point = null;
		
		for (int i = 1; i < keyframes.length; i++)
		{
			LinearPathSegment current = keyframes[i];
			LinearPathSegment previous = keyframes[i-1];
			
			if (current.time < key)
			{
				continue;
			}
			else
			{
				keyframeV0 = current.startPoint.x-previous.startPoint.x;
				keyframeV1 = current.startPoint.y-previous.startPoint.y;
				keyframeV2 = current.time-previous.time;
				timeOffset = key-previous.time;
				
				point = new Point
				(
					previous.startPoint.x+((keyframeV0*timeOffset)/keyframeV2),
					previous.startPoint.y+((keyframeV1*timeOffset)/keyframeV2)
				);
				
				break;
			}
		}
		
		if (point == null)
		{
			point = new Point(-10000, -10000);
		}
		
		x = point.x;
		y = point.y;

		return point;
	}
	
	public final void load(DataInputStream in) throws IOException
	{
		type = in.readByte();
		startTime = in.readShort();
		endTime = in.readShort();
		
		short length = in.readShort();
		keyframes = new LinearPathSegment[length];

		for (int i = 0; i < length; i++)
		{
			LinearPathSegment linear = new LinearPathSegment();
			linear.startPoint.x = in.readShort();
			linear.startPoint.y = in.readShort();
			linear.frame = in.readShort();
			linear.time = in.readShort();
			keyframes[i] = linear;
		}
		
		spritePath = in.readUTF();
		sprite = new AnimationPlayer("/"+spritePath);
	}
	
	public final void update()
	{
		if (sprite != null)
		{
			sprite.release();
		}
		
		sprite = null;
	}
	
	public final boolean overlaps(int param0, int param1, int param2, int param3)
	{		
		Point point = interpolate(host.currentTime);
		Frame frame = sprite.getAction(findSegment(host.currentTime)).getFrame(computeOffset(host.currentTime));
		Rect r = frame.getBounds();
		r.x += point.x;
		r.y += point.y;
			
		return (r.x+r.width >= param0 && r.x <= param0+param2) && (r.y+r.height >= param1 && r.y <= param1+param3);
	}	
}
