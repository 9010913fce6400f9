/*
 * Draws decoded video frames onto a full-screen quad with OpenGL ES 3. onSurfaceCreated links a
 * program whose fragment shader matches the player's decode mode, uploads the quad into a VAO, VBO
 * and EBO, and creates the texture. It then hands the texture id to the player and calls Load. On
 * each onDrawFrame while playing, it updates the texture and resets the mainTex uniform when the
 * video size changes, then clears and draws two triangles. Destory stops the player, deletes the
 * GL objects and reports back to VideoFrameUtils; after that, frames only clear.
 */
package com.netease.Player;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.netease.l10.cc.CCWrapperBackGround;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRender implements GLSurfaceView.Renderer {
    private static String TAG = "opengl-demos";
    private static int BYTES_PER_FLOAT = 4;
    private static int BYTES_PER_INT = 4;
     private int m_Program;
    /**
     * Four vertices of five floats each: clip-space x, y, z, then texture u, v. The v axis is
     * flipped, so the top edge (y=1) samples v=0.
     */
    private float []m_Vertices={ 1.0f,1.0f,0.0f,1.0f,0.0f,
                                 1.0f,-1.0f,0.0f,1.0f,1.0f,
                                -1.0f,-1.0f,0.0f,0.0f,1.0f,
                                 -1.0f,1.0f,0.0f,0.0f,0.0f, };
    /**
     * Two triangles, 0-1-3 and 1-2-3, share the 1-3 diagonal and together cover the whole
     * viewport.
     */
    private int [] m_Indices={ 0,1,3,1,2,3};
    private int[] m_Vaos=new int[1];
    private int[] m_Vbos=new int[1];
    private int[] m_Ebos=new int[1];
    private  int[] m_TextureObjIds = new int[1];
    /**
     * Starting at -1 makes the first playing frame set mainTex, unless the player also reports -1.
     */
    private int lastWidth=-1;
    private int lastHeight=-1;
    private CCWrapperBackGround m_Player;
    private VideoFrameUtils m_VideoFrameUtils;
    /**
     * mainTex.xy scales and mainTex.zw offsets the quad's texture coordinates. For example,
     * (2,1,-0.5,0) maps u 0..1 to -0.5..1.5, so the middle half of the screen shows the whole
     * frame width.
     */
    private String m_VertextShaderSource=
            "#version 300 es\n"+
                    "layout (location = 0) in vec3 aPos;\n"+
                    "layout (location = 1) in vec2 aTexCoord;\n"+
                    "uniform vec4 mainTex;\n"+
                    "out vec2 TexCoord;\n"+
                    "void main()\n"+
                    "{\n"+
                    "    gl_Position =vec4(aPos,1.0);\n"+
                    "    TexCoord=mainTex.xy*aTexCoord.xy+mainTex.zw;\n"+
                    "}\n";

    /**
     * Uses the external OES sampler for the hardware-decode path. Coordinates outside the open
     * range (0,1) stay black, which gives bars around a scaled frame; coordinates of exactly 0 or
     * 1 are also black.
     */
    private String m_FragmentShaderSource=
            "#version 300 es\n"+
                    "#extension GL_OES_EGL_image_external_essl3 : require \n"+
                    "precision mediump float;\t\t\t\t\t  \t\n"+
                    "out vec4 fragColor;\t \t\t\t \t\t  \t\n"+
                    "in  vec2 TexCoord;\t \t\t\t \t\t  \t\n"+
                    "uniform  samplerExternalOES texture2;\t    \n"+
                    "void main()                                  \n"+
                    "{                                            \n"+
                    "  fragColor=vec4(0,0,0,1);               \n"+
                    "  if(TexCoord.x>0.0&&TexCoord.x<1.0&&TexCoord.y>0.0&&TexCoord.y<1.0)              \n"+
                    "  fragColor =texture(texture2,TexCoord);\t    \n"+
                    "}                                            \n";

    /**
     * Same as above but with a plain sampler2D, used when the player reports software decoding.
     */
    private String m_SoftFragmentShaderSource=
            "#version 300 es\n"+
                    "precision mediump float;\t\t\t\t\t  \t\n"+
                    "out vec4 fragColor;\t \t\t\t \t\t  \t\n"+
                    "in  vec2 TexCoord;\t \t\t\t \t\t  \t\n"+
                    "uniform  sampler2D texture2;\t    \n"+
                    "void main()                                  \n"+
                    "{                                            \n"+
                    "  fragColor=vec4(0,0,0,1);               \n"+
                    "  if(TexCoord.x>0.0&&TexCoord.x<1.0&&TexCoord.y>0.0&&TexCoord.y<1.0)              \n"+
                    "  fragColor =texture(texture2,TexCoord);\t    \n"+
                    "}                                            \n";

    /**
     * Direct, native-order buffers let GL read them. The initializer below copies the arrays in
     * and rewinds to position 0, because glBufferData reads from the current position.
     */
    private FloatBuffer m_VerticesBuffer=ByteBuffer.allocateDirect( m_Vertices.length* BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private IntBuffer m_IndicesBuffer;
    {
        ((Buffer)m_VerticesBuffer.put(m_Vertices)).position(0);
        m_IndicesBuffer=ByteBuffer.allocateDirect(m_Indices.length* BYTES_PER_INT).order(ByteOrder.nativeOrder()).asIntBuffer();
        ((Buffer)m_IndicesBuffer.put(m_Indices)).position(0);
    }
    //构造时传入播放器和 VideoFrameUtils 对象
    public VideoRender(CCWrapperBackGround m_Player, VideoFrameUtils videoFrameUtils){
        this.m_Player=m_Player;
        this.m_VideoFrameUtils =videoFrameUtils;
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if(m_Player!=null){
            // LoadShader returns 0 for a shader that fails to create or compile.
            int vertexShader = LoadShader(GLES30.GL_VERTEX_SHADER, m_VertextShaderSource);
            int  fragmentShader =0;
            if(m_Player.GetHardwareDecode()){
                fragmentShader = LoadShader(GLES30.GL_FRAGMENT_SHADER, m_FragmentShaderSource);
            }
            else {
                fragmentShader = LoadShader(GLES30.GL_FRAGMENT_SHADER, m_SoftFragmentShaderSource);
            }
            int tmpProgram=0;
            // The do/while(false) is a block that break can leave early; after it, tmpProgram is 0
            // on any failure.
            do {
                tmpProgram = GLES30.glCreateProgram();
                if (tmpProgram == 0) break;
                GLES30.glAttachShader(tmpProgram, vertexShader);
                GLES30.glAttachShader(tmpProgram, fragmentShader);
                GLES30.glLinkProgram(tmpProgram);
                // Deleting after linking only flags the shaders; GL frees them once the program
                // that holds them is deleted.
                GLES30.glDeleteShader(vertexShader);
                GLES30.glDeleteShader(fragmentShader);
                final int[] linkStatus = new int[1];
                GLES30.glGetProgramiv(tmpProgram, GLES30.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] == 0) {
                    Log.e(TAG,"tmpProgram linked error");
                    Log.e(TAG,GLES30.glGetProgramInfoLog(tmpProgram));
                    GLES30.glDeleteProgram(tmpProgram);
                    tmpProgram = 0;
                    break;
                }
            }while (false);
            // Without a program, nothing else is set up, and the player is neither given a texture
            // nor loaded.
            if(tmpProgram==0) return;
            m_Program =tmpProgram;
            //创建VAO
            GLES30.glGenVertexArrays(1,m_Vaos,0);
            //创建VBO
            GLES30.glGenBuffers(1,m_Vbos,0);
            //创建EBO
            GLES30.glGenBuffers(1,m_Ebos,0);
            //开始填充VBO、EBO
            GLES30.glBindVertexArray(m_Vaos[0]);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,m_Vbos[0]);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,m_Vertices.length* BYTES_PER_FLOAT,m_VerticesBuffer,GLES30.GL_STATIC_DRAW);
            // The element buffer binding is stored in the VAO, so it stays bound there; only the
            // array buffer is unbound below.
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER,m_Ebos[0]);
            GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER,m_Indices.length* BYTES_PER_INT,m_IndicesBuffer,GLES30.GL_STATIC_DRAW);
            //开始填充VAO
            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 5*BYTES_PER_FLOAT, 0);
            GLES30.glEnableVertexAttribArray(0);
            // Attribute 1 reads u, v at 3*4=12 bytes into each 20-byte vertex, while attribute 0
            // above reads x, y, z from offset 0.
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 5*BYTES_PER_FLOAT, 3*BYTES_PER_FLOAT);
            GLES30.glEnableVertexAttribArray(1);
            //解绑VBO、VAO
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,0);
            GLES30.glBindVertexArray(0);
            //初始化纹理对象
            if (m_TextureObjIds[0] == 0) {
                // The texture target must match the sampler chosen above: external OES for
                // hardware decode, 2D otherwise. onDrawFrame binds using the same test. Creation
                // is skipped when an id already exists.
                if(m_Player.GetHardwareDecode()){
                    GLES30.glGenTextures(1,m_TextureObjIds,0);
                    GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,m_TextureObjIds[0]);
                    GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES30.GL_TEXTURE_MIN_FILTER,GLES30.GL_NEAREST);
                    GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES30.GL_TEXTURE_MAG_FILTER,GLES30.GL_LINEAR);
                    GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES30.GL_TEXTURE_WRAP_S,GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES30.GL_TEXTURE_WRAP_T,GLES30.GL_CLAMP_TO_EDGE);
                }
                else {
                    GLES30.glGenTextures(1,m_TextureObjIds,0);
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,m_TextureObjIds[0]);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_MIN_FILTER,GLES30.GL_NEAREST);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_MAG_FILTER,GLES30.GL_LINEAR);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_WRAP_S,GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_WRAP_T,GLES30.GL_CLAMP_TO_EDGE);
                }
            }
            // The player is given the texture id, then loaded, only after the program, buffers and
            // texture exist.
            m_Player.SetSurfaceTextureID( m_TextureObjIds[0]);
            m_Player.Load();
        }
        // This runs for a null player too, setting a white clear colour with zero alpha.
        GLES30.glClearColor(1.0f,1.0f,1.0f,0.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport always covers the whole surface, because fitting the video is done through
        // mainTex instead.
        GLES30.glViewport(0,0,width,height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
         // Texture and uniform updates happen only while playing; otherwise the texture is drawn
         // with whatever it last held.
         if(m_Player!=null&&m_Player.IsPlaying()){
            m_Player.UpdateVideoTexture();
            // mainTex is re-sent only when the video size changes, for example from 1280x720 to
            // 1920x1080, not on every frame.
            if(lastWidth!=m_Player.GetVideoWidth()||lastHeight!=m_Player.GetVideoHeight()){
                lastWidth=m_Player.GetVideoWidth();
                lastHeight=m_Player.GetVideoHeight();
                float []ScaleAndOffset=m_Player.GetScaleAndOffset();
                int MainTexLocation=GLES30.glGetUniformLocation(m_Program,"mainTex");
                GLES30.glUniform4f(MainTexLocation,ScaleAndOffset[0],ScaleAndOffset[1],ScaleAndOffset[2],ScaleAndOffset[3]);
             }
        }
        // Clearing happens on every frame; once Destory has nulled the player, the frame ends
        // here.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        if(m_Player!=null) {
            // The bind target follows the same decode test used at creation.
            if(m_Player.GetHardwareDecode()) {
                GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, m_TextureObjIds[0]);
            }
            else {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, m_TextureObjIds[0]);
            }
            GLES30.glUseProgram(m_Program);
            GLES30.glBindVertexArray(m_Vaos[0]);
            // Draws six unsigned-int indices, starting at offset 0 in the VAO's element buffer.
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, m_Indices.length, GLES30.GL_UNSIGNED_INT, 0);
        }
    }
    /**
     * Must run on the GL thread, which is why CCPlayerSurfaceView queues it. It stops and drops
     * the player so later frames only clear, deletes the VAO, both buffers, the texture and the
     * program, then asks VideoFrameUtils to remove the layout.
     */
    public void Destory(){
        Log.i("cyw","DestroyRender");
        if(m_Player!=null){
            m_Player.Stop();
            m_Player=null;
        }
        GLES30.glDeleteVertexArrays(1,m_Vaos,0);
        GLES30.glDeleteBuffers(1,m_Vbos,0);
        GLES30.glDeleteBuffers(1,m_Ebos,0);
        GLES30.glDeleteTextures(1,m_TextureObjIds,0);
        GLES30.glDeleteProgram(m_Program);
        m_VideoFrameUtils.DestroyAllResFinish();
    }
    /**
     * Returns a compiled shader handle, or 0 if creation or compiling fails; a compile failure
     * also logs the compile log.
     */
    private int LoadShader(int shaderType, String shaderSource){
        int tmpShader=GLES30.glCreateShader(shaderType);
        if(tmpShader==0) return 0;
        GLES30.glShaderSource(tmpShader,shaderSource);
        GLES30.glCompileShader(tmpShader);
        //检测编译状态
        int[]lCompiled=new int[1];
        GLES30.glGetShaderiv(tmpShader,GLES30.GL_COMPILE_STATUS,lCompiled,0);
        if(lCompiled[0]==0)   {
            Log.e(TAG,GLES30.glGetShaderInfoLog(tmpShader));
            GLES30.glDeleteShader(tmpShader);
            return  0;
        }
        return tmpShader;
    }
}
